package com.talbevia.live.event

/**
 * Posted on the EventBus to switch the home screen to the page at [position].
 */
class EventCurrentFragment(val position: Int)
