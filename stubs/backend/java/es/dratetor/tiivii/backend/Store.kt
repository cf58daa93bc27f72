// Stand-in for the app's backend, for local runs and tests: not part of the app.
// In-memory state loaded from seed.json, and the wire forms (the JSON the app decodes) built from it.
package es.dratetor.tiivii.backend

import kotlinx.serialization.json.*
import java.time.Instant
import java.time.LocalDate
import java.time.Period
import java.util.UUID

class Session(val username: String, val clientId: String, var access: String, var refresh: String, var accessExp: Long, var refreshExp: Long) {
    /** The access token a refresh replaced: like a signed token, it stays good until its own expiry. */
    var previousAccess: String? = null
    var previousAccessExp = 0L
}

/** [base] is the server's own URL (http://127.0.0.1:port); [backend] is what the app knows as backendUrl. */
class Store(seed: JsonObject, val base: String) {
    val backend = "$base/v1"
    val config = seed["config"]!!.jsonObject
    val apiName = config.s("apiName")!!
    val secret = config.s("secret")!!
    var accessTtlSec = System.getProperty("backend.accessTtlSec")?.toInt() ?: config.i("accessTtlSec") ?: 300
    val refreshTtlSec = config.i("refreshTtlSec") ?: 3600

    private fun list(key: String, seed: JsonObject) = seed[key].arr().map { it.jsonObject }
    val users = LinkedHashMap<String, MutableMap<String, JsonElement>>().apply {
        list("users", seed).forEach { put(it.s("username")!!.lowercase(), it.toMutableMap()) }
    }
    val ratings = list("ratings", seed)
    val categories = list("categories", seed)
    val avatars = list("avatars", seed)
    val interests = list("interests", seed)
    val layouts = list("layouts", seed)
    val legal = list("legal", seed)
    val screens = list("screens", seed)
    val widgets = list("widgets", seed)
    val contents = list("contents", seed).associateBy { it.i("id")!! }.toMutableMap()
    val nodes = list("nodes", seed)
    val reportReasons = list("reports", seed)
    val products = list("products", seed)
    val achievements = list("achievements", seed)
    val rewards = list("rewards", seed)
    val gameActions = seed["gameActions"]!!.jsonObject
    val casRules = seed["casRules"]!!.jsonObject
    val timespots = seed["timespots"]!!.jsonObject
    val checkpoints = seed["checkpoints"]!!.jsonObject
    val comments = list("comments", seed).toMutableList()
    val notifications = list("notifications", seed).toMutableList()

    val sessions = mutableListOf<Session>()
    val reports = mutableListOf<JsonObject>()
    val events = mutableListOf<JsonObject>()
    val chat = mutableListOf<JsonObject>()
    val locations = mutableListOf<JsonObject>()
    val shortLinks = mutableMapOf<String, String>()
    val checkouts = mutableMapOf<String, JsonObject>()
    var nextId = 1000

    fun now() = System.currentTimeMillis()
    fun token() = UUID.randomUUID().toString().replace("-", "")
    fun user(name: String?) = name?.lowercase()?.let { users[it] }

    // ---- sessions

    fun openSession(username: String, clientId: String): Session =
        Session(username.lowercase(), clientId, token(), token(), now() + accessTtlSec * 1000L, now() + refreshTtlSec * 1000L).also { sessions += it }

    fun byAccess(token: String?): Session? = sessions.firstOrNull {
        (it.access == token && it.accessExp > now()) || (it.previousAccess == token && it.previousAccessExp > now())
    }
    fun byRefresh(token: String?): Session? = sessions.firstOrNull { it.refresh == token && it.refreshExp > now() }

    fun refresh(s: Session): Session = s.apply {
        previousAccess = access; previousAccessExp = accessExp
        access = token(); refresh = token(); accessExp = now() + accessTtlSec * 1000L; refreshExp = now() + refreshTtlSec * 1000L
    }

    fun tokens(s: Session) = obj(
        "access_token" to s.access, "token_type" to "Bearer", "refresh_token" to s.refresh,
        "expires_in" to accessTtlSec, "refresh_expires_in" to refreshTtlSec, "scope" to "openid profile email"
    )

    // ---- wire forms

    fun image(id: Int?): JsonObject? = id?.let {
        obj(
            "id" to it, "storage" to "local", "private_hash" to "img$it", "filename_disk" to "img$it.png",
            "filename_download" to "img$it.png", "title" to "Image $it", "type" to "image/png", "uploaded_by" to 1,
            "uploaded_on" to "2024-01-01 00:00:00", "charset" to "binary", "filesize" to 1024, "width" to 640,
            "height" to 360, "duration" to 0, "description" to "", "location" to "", "checksum" to md5("img$it"),
            "data" to obj(
                "full_url" to "$backend/reme/assets/$it", "url" to "/reme/assets/$it",
                "asset_url" to "/assets/$it", "thumbnails" to emptyList<Any>()
            )
        )
    }

    fun rating(code: String?) = ratings.firstOrNull { it.s("code") == code } ?: obj("id" to null, "code" to (code ?: "TP"))
    fun category(code: String?) = code?.let { c -> (categories.firstOrNull { it.s("code") == c } ?: obj("id" to 0, "code" to c)) + mapOf("translations" to null) }

    fun minAge(code: String?): Int = when {
        code == null || code.equals("TP", true) || code == "0" -> 0
        code == "X" -> 18
        else -> code.substringAfter('>').toIntOrNull() ?: 0
    }

    fun age(u: Map<String, JsonElement>): Int =
        runCatching { Period.between(LocalDate.parse(u["birthdate"].str()), LocalDate.now()).years }.getOrDefault(99)

    /** Ratings a user may watch: all for adults, up to their age otherwise; kids' profile stops at 12. */
    fun allowedRatings(u: Map<String, JsonElement>): List<JsonObject> {
        val limit = if (u["profile"].str() == "kid") minOf(age(u), 12) else age(u)
        return ratings.filter { minAge(it.s("code")) <= limit }
    }

    fun userWire(u: Map<String, JsonElement>) = obj(
        "username" to u["username"], "language" to u["language"], "interests" to u["interests"], "avatar" to u["avatar"],
        "firstName" to u["firstName"], "lastName" to u["lastName"], "email" to (u["email"] ?: u["tutor"]),
        "birthdate" to u["birthdate"], "acceptedLegalVersion" to u["acceptedLegalVersion"],
        "favorites" to (u["favorites"] ?: JsonArray(emptyList())), "ratings" to (u["ratings"] ?: JsonArray(emptyList())),
        "bookmarks" to (u["bookmarks"] ?: JsonArray(emptyList())), "profile" to u["profile"],
        "allowedAgeRatings" to allowedRatings(u)
    )

    /** Score and votes: the seed's, plus the ratings users have given since. */
    private fun score(c: JsonObject): Pair<Double, Int> {
        val id = c.i("id")
        val given = users.values.flatMap { it["ratings"].arr() }.map { it.jsonObject }.filter { it.i("contentId") == id }
        val votes = (c.i("votes") ?: 0) + given.size
        val sum = (c["valoration"]?.jsonPrimitive?.doubleOrNull ?: 0.0) * (c.i("votes") ?: 0) + given.sumOf { it.i("rating") ?: 0 }
        return (if (votes == 0) 0.0 else Math.round(sum / votes * 100) / 100.0) to votes
    }

    fun videoUrls(name: String) = obj("ssl_dash" to emptyList<String>(), "ssl_hls" to listOf("$base/media/$name.m3u8"))

    /** The full content, a superset of every content model the app decodes. */
    fun contentWire(c: JsonObject, username: String? = null): JsonObject {
        val id = c.i("id")!!
        val (valoration, votes) = score(c)
        val game = c["gamification"] as? JsonObject
        val geo = c["geolocation"] as? JsonObject
        val live = c.s("live")
        val configuration = mutableMapOf<String, Any?>("geolocation" to (geo != null))
        if (live != null) configuration["streaming"] = videoUrls(live)
        if (c.s("type") == "tiiviilive") configuration["videoresources"] = obj("url" to "$base/media/${live ?: "live$id"}.m3u8", "nimble_urls" to videoUrls(live ?: "live$id"))
        if (c.s("iframeUrl") != null) configuration["iframeUrl"] = c.s("iframeUrl")
        if (game != null) configuration["gamification"] = game + mapOf("requirements" to (game["blockingAchievement"] ?: JsonArray(emptyList())))
        val bookmarks = user(username)?.get("bookmarks").arr().filter { it.jsonObject.i("contentid") == id }
        return obj(
            "id" to id, "title" to c.s("title"), "subtitle" to c["subtitle"], "description" to (c.s("description") ?: ""),
            "additional_info" to c["additional_info"], "type" to c.s("type"), "category" to category(c.s("category")),
            "subcategory" to category(c.s("subcategory")), "tags" to (c["tags"] ?: JsonArray(emptyList())),
            "serial" to c["serial"].bool(), "parent" to c.i("parent")?.let { obj("id" to it) }, "episode" to c["episode"],
            "rating" to rating(c.s("rating")), "valoration" to valoration, "votes" to votes,
            "publish_date" to c["publish_date"], "created_on" to c["publish_date"], "configuration" to configuration,
            "geolocation" to geo, "poster" to image(c.i("poster")), "banner" to image(c.i("banner")),
            "background" to image(c.i("background")), "participants" to emptyList<Any>(),
            "status" to (c.s("status") ?: "published"), "author" to (c.s("author") ?: ""),
            "resources" to c.s("smil")?.let { listOf(obj("directus_files_id" to obj("id" to id, "type" to "video/mp4", "metadata" to obj("smil" to it)))) },
            "start" to c["start"], "translations" to tr(c["translations"]), "bookmarks" to bookmarks, "node" to c["node"]
        )
    }

    fun published(): List<JsonObject> = contents.values.filter { (it.s("status") ?: "published") == "published" }
    fun wires(list: Collection<JsonObject>, username: String? = null) = list.map { contentWire(it, username) }

    fun widgetWire(w: JsonObject) = obj(
        "id" to w.i("id"), "type" to w.s("type"), "title" to w.s("title"), "subtitle" to w["subtitle"],
        "description" to w["description"], "trigger" to (w.s("trigger") ?: "detail"),
        "backgroundcolor" to w["backgroundcolor"], "backgroundimage" to image(w.i("backgroundimage")),
        "textcolor" to w["textcolor"], "contents_shown" to w["contents_shown"],
        "meta" to obj("filter_count" to 0), "translations" to tr(w["translations"])
    )

    /** Translation lists the app reads with its own list deserializer: an empty list, never null. */
    fun tr(e: JsonElement?): JsonArray = e as? JsonArray ?: JsonArray(emptyList())

    fun productWire(p: JsonObject) = p + mapOf("image" to image(p.i("image")))
    fun product(id: Int?) = products.firstOrNull { it.i("id") == id }
    fun achievement(id: Int?) = achievements.firstOrNull { it.i("id") == id }
    fun rewardWire(r: JsonObject) = r + mapOf("achievement" to achievement(r.i("achievement")))
    fun points(u: Map<String, JsonElement>) = u["points"].int() ?: 0

    fun nodeWire(n: JsonObject) = obj(
        "id" to n.i("id"), "name" to n.s("name"), "filters" to (n["filters"] ?: JsonObject(emptyMap())),
        "has_children" to nodes.any { it.i("parent") == n.i("id") }, "translations" to tr(n["translations"])
    )

    fun commentWire(c: JsonObject) = obj("id" to c.i("id"), "date" to c.s("date"), "text" to c.s("text"), "username" to c.s("username"))

    fun stamp(): String = Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString()
}
