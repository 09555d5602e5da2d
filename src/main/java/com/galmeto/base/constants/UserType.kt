package com.galmeto.base.constants

/**
 * A user's role in a guild, as the server's organize_user_type gives it; higher types hold more rights.
 */
enum class UserType(val type: Int) {
    Normal(0),
    GuildMember(1),
    GuildManager(2),
    GuildPresident(3)
}
