package com.galmeto.live.room.sanguo;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a card view in 3D about one axis. Its two sides are views found by id under the card
 * (the card itself may be one of them): the front shows while the card faces forward, the back
 * while it is turned past 90 degrees. With touch on, a horizontal or vertical drag turns it.
 */
public class Rotatable {
    public static final int ROTATE_X = 1;
    public static final int ROTATE_Y = 2;

    private final View card;
    private final int frontId;
    private final int backId;
    private final int direction;
    private float lastX, lastY;

    private Rotatable(Builder b) {
        card = b.card;
        frontId = b.frontId;
        backId = b.backId;
        direction = b.direction;
        float density = card.getResources().getDisplayMetrics().density;
        card.setCameraDistance(b.cameraDistance * 8000 * density);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setTouchEnable(boolean enable) {
        if (!enable) {
            card.setOnTouchListener(null);
            return;
        }
        card.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_MOVE) {
                if (direction == ROTATE_X) {
                    card.setRotationX(card.getRotationX() + (lastY - e.getY()) / 2);
                } else {
                    card.setRotationY(card.getRotationY() + (e.getX() - lastX) / 2);
                }
                showSide();
            }
            lastX = e.getX();
            lastY = e.getY();
            return true;
        });
    }

    /** Turns the card about the axis to the given angle over duration milliseconds. */
    public void rotate(int direction, float degrees, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(card, direction == ROTATE_X ? "rotationX" : "rotationY", degrees);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> showSide());
        animator.start();
    }

    private void showSide() {
        float angle = Math.abs((direction == ROTATE_X ? card.getRotationX() : card.getRotationY()) % 360);
        boolean back = angle > 90 && angle < 270;
        View front = card.findViewById(frontId);
        View rear = card.findViewById(backId);
        if (front == null || rear == null || front == rear) return;
        front.setVisibility(back ? View.GONE : View.VISIBLE);
        rear.setVisibility(back ? View.VISIBLE : View.GONE);
        // The back side is drawn turned half a round, so it does not read mirrored.
        if (direction == ROTATE_X) rear.setRotationX(180);
        else rear.setRotationY(180);
    }

    public static class Builder {
        private final View card;
        private int frontId = View.NO_ID;
        private int backId = View.NO_ID;
        private int direction = ROTATE_Y;
        private float cameraDistance = 1;

        public Builder(View card) {
            this.card = card;
        }

        public Builder sides(int frontId, int backId) {
            this.frontId = frontId;
            this.backId = backId;
            return this;
        }

        public Builder direction(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder cameraDistance(float distance) {
            this.cameraDistance = distance;
            return this;
        }

        public Rotatable build() {
            return new Rotatable(this);
        }
    }
}
