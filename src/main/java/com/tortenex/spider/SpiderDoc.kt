package com.tortenex.spider

/**
 * A fetched config document: plain text whose lines "name=value" (or "name: value") name hosts.
 */
class SpiderDoc(val url: String, val content: String) {

    /**
     * The value of the first line naming key, or null.
     */
    fun get(key: String): String? {
        for (line in content.lines()) {
            val text = line.trim()
            val sep = text.indexOfFirst { it == '=' || it == ':' }
            if (sep > 0 && text.substring(0, sep).trim() == key) {
                return text.substring(sep + 1).trim().takeIf { it.isNotEmpty() }
            }
        }
        return null
    }
}
