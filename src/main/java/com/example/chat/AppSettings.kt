/*
 * Persists per-session settings as JSON strings in one private SharedPreferences file. Nicknames
 * are stored as an object holding two arrays; app tags and blacklist entries are stored as arrays
 * of objects. Each value sits under a prefix plus the session id. Every save and load goes through
 * AppSettings, whose prefs must be set by init before the first call, or the lateinit property
 * throws.
 */
package com.example.chat

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/** App-wide settings kept in SharedPreferences; init() runs at start. */
object AppSettings {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
    }

    /**
     * apply writes to disk in the background; a read straight after it already sees the new value
     * in memory.
     */
    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    /**
     * The elvis operator also turns a stored null into the default.
     */
    fun getString(key: String, default: String = ""): String = prefs.getString(key, default) ?: default

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)
}

/** An app tag of a session: a name, an icon and the packages it covers. */
data class AppTag(val tag: String, val icon: String, val packages: List<String> = emptyList())

/**
 * Reads every element as a string; an element of another JSON type is converted by getString where
 * JSONArray allows it.
 */
private fun JSONArray.strings(): List<String> = (0 until length()).map { getString(it) }

/**
 * Each save replaces the whole stored string for the session; nothing is merged.
 */
fun saveNicknames(sessionId: String, allowed: List<String>, banned: List<String>) {
    val json = JSONObject().put("allowed", JSONArray(allowed)).put("banned", JSONArray(banned))
    AppSettings.putString("nicknames_$sessionId", json.toString())
}

/** The allowed and the banned forms of address of a session. */
fun loadNicknames(sessionId: String): Pair<List<String>, List<String>> {
    // A missing key yields "{}", so both lists come back empty. A stored string that is not valid
    // JSON throws JSONException.
    val json = JSONObject(AppSettings.getString("nicknames_$sessionId", "{}"))
    return (json.optJSONArray("allowed")?.strings() ?: emptyList()) to
        (json.optJSONArray("banned")?.strings() ?: emptyList())
}

fun saveAppTags(sessionId: String, tags: List<AppTag>) {
    val array = JSONArray()
    tags.forEach { array.put(JSONObject().put("tag", it.tag).put("icon", it.icon).put("packages", JSONArray(it.packages))) }
    AppSettings.putString("app_tags_$sessionId", array.toString())
}

fun loadAppTags(sessionId: String): List<AppTag> {
    val array = JSONArray(AppSettings.getString("app_tags_$sessionId", "[]"))
    return (0 until array.length()).map { i ->
        val o = array.getJSONObject(i)
        // getString and getJSONArray throw on a missing field, so a single malformed entry fails
        // the whole load.
        AppTag(o.getString("tag"), o.getString("icon"), o.getJSONArray("packages").strings())
    }
}

/** Blacklist entries are (package name, remark) pairs. */
fun saveBlacklist(sessionId: String, pairs: List<Pair<String, String>>) {
    val array = JSONArray()
    pairs.forEach { array.put(JSONObject().put("package", it.first).put("remark", it.second)) }
    AppSettings.putString("blacklist_$sessionId", array.toString())
}

fun loadBlacklist(sessionId: String): List<Pair<String, String>> {
    val array = JSONArray(AppSettings.getString("blacklist_$sessionId", "[]"))
    return (0 until array.length()).map { i ->
        val o = array.getJSONObject(i)
        // The remark uses optString, so a missing remark becomes an empty string; a missing
        // package throws.
        o.getString("package") to o.optString("remark")
    }
}
