// Stand-in for the Sobot customer-service SDK's chat screen (not served here): a plain screen
// naming the visitor and the service group, with no chat behind it.
package com.sobot.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sobot.chat.api.model.Information;

public class SobotChatActivity extends Activity {

    public static final String EXTRA_INFO = "sobot_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Information info = (Information) getIntent().getSerializableExtra(EXTRA_INFO);
        TextView text = new TextView(this);
        if (info != null) {
            text.setText("Customer service " + info.getSkillSetId() + "\n" + (info.getUname() != null ? info.getUname() : ""));
        }
        setContentView(text);
    }
}
