package com.talbevia.live.event

/** EventBus event: the home screen switches to the tab at [position]. */
class EventCurrentFragment(val position: Int)
