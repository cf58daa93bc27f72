// Stand-in for the app's backend, for local runs and tests: not part of the app.
// One local HTTP server (JDK com.sun.net.httpserver, bound to 127.0.0.1) answering the services the
// app builds under <backendUrl>/<service>/<apiName>/..., the Keycloak token/userinfo/logout
// endpoints, Firebase's shortLinks endpoint, and the media, images and pages it hands out, from the
// in-memory data of seed.json.
package es.dratetor.tiivii.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.*
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

class HttpError(val status: Int, val key: String, val extra: Map<String, Any?> = emptyMap()) : Exception(key)

class Req(val method: String, val path: List<String>, val query: Map<String, String>, val headers: Map<String, String>, val body: String) {
    val json: JsonObject by lazy { if (body.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(body).jsonObject }
    val form: Map<String, String> by lazy { parseQuery(body) }
    val bearer: String? get() = headers["authorization"]?.takeIf { it.startsWith("Bearer ", true) }?.substring(7)?.trim()
}

class Res(val status: Int, val body: ByteArray, val type: String, val headers: Map<String, String> = emptyMap())

fun parseQuery(q: String?): Map<String, String> = q.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
    val k = it.substringBefore('='); val v = it.substringAfter('=', "")
    URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
}

class Backend private constructor(private val server: HttpServer, seedText: String) {
    /** The server's root, e.g. http://127.0.0.1:8090; the app's backendUrl is [backendUrl]. */
    val url: String = "http://127.0.0.1:${server.address.port}"
    /** The seed writes `{base}` where the server's own address goes (links, pages, images). */
    val store = Store(Json.parseToJsonElement(seedText.replace("{base}", url)).jsonObject, url)
    val backendUrl: String get() = store.backend
    val realmUrl: String get() = "$url/auth/realms/${store.apiName}/protocol/openid-connect"
    val shortLinksUrl: String get() = "$url/firebase/v1/shortLinks"
    /** The Pusher stand-in beside it, where chat messages go out (setting tiivii.pusher=[PusherServer.address]). */
    val pusher = PusherServer.start()

    private class Failure(val pathPart: String, val status: Int, val delayMs: Long, val inBody: Boolean)
    private val failures = mutableListOf<Failure>()

    /**
     * Test hook: the next request whose path contains [pathPart] answers [status] after [delayMs]; a 2xx
     * status answers as usual (only late), 0 closes the connection unanswered, and [inBody] answers 200
     * with the code in the body's error object.
     */
    @Synchronized
    fun failNext(pathPart: String, status: Int, delayMs: Long = 0, inBody: Boolean = false) { failures += Failure(pathPart, status, delayMs, inBody) }

    /** Test hook: every access token issued so far stops being valid (refresh tokens stay valid). */
    @Synchronized
    fun expireTokens() = store.sessions.forEach { it.accessExp = 0 }

    fun stop() {
        pusher.stop(1000)
        server.stop(0)
        (server.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
    }

    companion object {
        /** Starts the server on [port] (0: any free port) with [seedFile] (default: stubs/backend/seed.json). */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, seedFile: File? = null): Backend {
            val file = seedFile ?: System.getProperty("backend.seed")?.let(::File) ?: findSeed()
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val backend = Backend(server, file.readText())
            server.createContext("/") { backend.handle(it) }
            server.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend").apply { isDaemon = true } }
            server.start()
            return backend
        }

        private fun findSeed(): File {
            var dir: File? = File(System.getProperty("user.dir")).absoluteFile
            while (dir != null) {
                File(dir, "stubs/backend/seed.json").takeIf { it.isFile }?.let { return it }
                dir = dir.parentFile
            }
            error("stubs/backend/seed.json not found; set -Dbackend.seed=<file>")
        }

        /** `Backend [port]` (else -Dbackend.port, else 8090): runs the server until killed and prints the setting that points the app at it. */
        @JvmStatic
        fun main(args: Array<String>) {
            val b = start(args.getOrNull(0)?.toInt() ?: System.getProperty("backend.port")?.toInt() ?: 8090)
            println("backend stand-in at ${b.url} (backendUrl ${b.backendUrl}); point the app at it with -Dtiivii.server=${b.url} -Dtiivii.pusher=${b.pusher.address}")
            Thread.currentThread().join()
        }
    }

    // ---------------------------------------------------------------- dispatch

    private fun handle(x: HttpExchange) {
        val res = try {
            val path = x.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
            val req = Req(
                x.requestMethod.uppercase(), path, parseQuery(x.requestURI.rawQuery),
                x.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }, x.requestBody.readBytes().decodeToString()
            )
            val failure = synchronized(this) { failures.firstOrNull { x.requestURI.path.contains(it.pathPart) }?.also { failures -= it } }
            if (failure != null) {
                Thread.sleep(failure.delayMs)
                if (failure.status == 0) { x.close(); return }
                when {
                    failure.inBody -> json(obj("error" to obj("code" to failure.status, "key" to "injected")))
                    failure.status in 200..299 -> synchronized(this) { route(req) }
                    else -> throw HttpError(failure.status, "injected")
                }
            } else synchronized(this) { route(req) }
        } catch (e: HttpError) {
            json(obj("error" to obj("code" to e.status, "key" to e.key) + e.extra), e.status)
        } catch (e: Exception) {
            json(obj("error" to obj("code" to 400, "key" to "bad-request", "message" to e.toString())), 400)
        }
        res.headers.forEach { (k, v) -> x.responseHeaders.add(k, v) }
        x.responseHeaders.add("Content-Type", res.type)
        x.sendResponseHeaders(res.status, if (res.body.isEmpty()) -1 else res.body.size.toLong())
        if (res.body.isNotEmpty()) x.responseBody.use { it.write(res.body) }
        x.close()
    }

    private fun json(e: JsonElement, status: Int = 200) = Res(status, e.toString().toByteArray(), "application/json; charset=utf-8")
    private fun ok(vararg pairs: Pair<String, Any?>) = json(obj(*pairs))
    private fun data(v: Any?) = ok("data" to v)
    private fun text(s: String, type: String, status: Int = 200) = Res(status, s.toByteArray(), type)
    private fun notFound(): Nothing = throw HttpError(404, "not-found")
    private fun bad(key: String): Nothing = throw HttpError(400, key)

    private fun route(r: Req): Res {
        val p = r.path
        return when (p.getOrNull(0)) {
            "v1" -> service(r, p.drop(1))
            "auth" -> keycloak(r, p.last())
            "firebase" -> shortLink(r)
            "l" -> store.shortLinks[p.getOrNull(1)]?.let { Res(302, ByteArray(0), "text/plain", mapOf("Location" to it)) } ?: notFound()
            "media" -> media(p.getOrNull(1) ?: notFound())
            "pay" -> pay(p)
            "legal" -> text("<html><body>${store.legal.maxByOrNull { it.i("version") ?: 0 }?.s("text")}</body></html>", "text/html")
            "videodetail", "player" -> store.contents[p.getOrNull(1)?.toIntOrNull()]?.let { c ->
                text("<html><head><title>${c.s("title")}</title></head><body><h1>${c.s("title")}</h1><p>${c.s("description")}</p></body></html>", "text/html")
            } ?: notFound()
            null -> text("Tiivii backend stand-in. backendUrl: $backendUrl\n", "text/plain")
            else -> notFound()
        }
    }

    /** `<backendUrl>/<service>/<apiName>/...`; comm puts its area before the api name, iden its realm kind. */
    private fun service(r: Req, p: List<String>): Res {
        val a = store.apiName
        // An Authorization header that is present must hold a live token, except on the calls that
        // come before a session (login, sign-up checks, password reset).
        val open = p.getOrNull(0) == "iden" && (p.getOrNull(3) in setOf("login", "logout", "generateusername", "checkbyusername", "checkbyemail", "reset-pass") ||
            (p.size == 4 && p[3] == "user" && r.method == "POST"))
        if (!open && r.bearer != null && store.byAccess(r.bearer) == null) throw HttpError(401, "token-expired")
        return when {
            p.size >= 3 && p[0] == "iden" && p[1] == "users" && p[2] == a -> iden(r, p.drop(3))
            p.size == 6 && p[0] == "iden" && p[1] == "admin" && p[3] == a && p[4] == "user" && r.method == "DELETE" -> deleteUser(r, p[5])
            p.getOrNull(1) != a && p[0] != "comm" && p[0] != "reme" -> notFound()
            p[0] == "sgca" -> sgca(r, p.drop(2))
            p[0] == "lucas" && p.getOrNull(2) == "avatars" -> data(query(store.avatars.map { it + mapOf("image" to store.image(it.i("image"))) }, r.query).items)
            p[0] == "jdoe" && p.getOrNull(2) == "interests" -> data(query(store.interests.map { it + mapOf("image" to store.image(it.i("image"))) }, r.query).items)
            p[0] == "sergio" -> sergio(r, p.drop(2))
            p[0] == "cas" -> cas(r, p.drop(2))
            p[0] == "s2" -> when (p.getOrNull(2)) {
                "vod" -> json(store.videoUrls(r.query["smil"] ?: notFound()))
                "basiclive" -> json(store.videoUrls("live-" + (p.getOrNull(3) ?: notFound())))
                else -> notFound()
            }
            p[0] == "sdp" -> sdp(r, p.drop(2))
            p[0] == "comm" && p.getOrNull(2) == a -> comm(r, p[1], p.drop(3))
            p[0] == "game-ranking" && p.size == 3 -> ranking(r, p[2].toIntOrNull() ?: notFound())
            p[0] == "orch" && p.getOrNull(2) == "consumer-stats" -> stats(user(r, p.getOrNull(3)))
            p[0] == "orch" && p.getOrNull(2) == "analytics" && p.size == 4 -> {
                store.events += obj("action" to p[3], "query" to r.query, "at" to store.stamp()); ok("logged" to true)
            }
            p[0] == "game" && p.size == 4 -> game(r, user(r, p[2]), p[3])
            p[0] == "reme" -> image(r, p)
            p[0] == "player" && p.size == 3 -> player(r, p[2].toIntOrNull() ?: notFound())
            p[0] == "cert" && p.size == 4 -> Res(200, Media.pdf("Certificate ${p[3].removeSuffix(".pdf")} for ${(store.user(p[2]) ?: notFound())["username"].str()}"), "application/pdf")
            else -> notFound()
        }
    }

    /** The signed-in user: 401 without a live token, 403 when [name] is someone else. */
    private fun user(r: Req, name: String? = null): MutableMap<String, JsonElement> {
        val s = store.byAccess(r.bearer) ?: throw HttpError(401, "unauthorized")
        if (name != null && !name.equals(s.username, true)) throw HttpError(403, "forbidden")
        return store.user(s.username) ?: throw HttpError(401, "unauthorized")
    }

    private fun optionalUser(r: Req) = store.byAccess(r.bearer)?.let { store.user(it.username) }

    // ---------------------------------------------------------------- iden (users)

    private fun iden(r: Req, p: List<String>): Res {
        val m = r.method
        return when {
            p == listOf("login") && m == "POST" -> {
                val u = store.user(r.json.s("username"))
                if (u == null || u["password"].str() != r.json.s("password")) throw HttpError(401, "invalid-credentials")
                json(store.tokens(store.openSession(u["username"].str()!!, r.json.s("client_id") ?: "default-web")))
            }
            p == listOf("logout") && m == "POST" -> {
                store.sessions.removeAll { it.refresh == r.json.s("refresh_token") }; ok("logout" to true)
            }
            p == listOf("user") && m == "POST" -> createUser(r.json)
            p == listOf("generateusername") -> {
                var n: String
                do { n = listOf("blue", "red", "green", "swift", "calm").random() + listOf("fox", "owl", "bear", "lynx").random() + (100..999).random() } while (store.users.containsKey(n))
                ok("username" to n)
            }
            p == listOf("checkbyusername") -> if (store.user(r.query["value"]) != null) ok("exists" to true) else throw HttpError(404, "not-found")
            p == listOf("checkbyemail") -> if (store.users.values.any { it["email"].str().equals(r.query["value"], true) }) ok("exists" to true) else throw HttpError(404, "not-found")
            p.size == 2 && p[0] == "reset-pass" && m == "PUT" -> {
                val u = store.user(p[1]) ?: notFound()
                u["passwordResetAt"] = j(store.stamp()); ok()
            }
            p.size == 2 && p[0] == "user-pass" && m == "PATCH" -> {
                val u = user(r, p[1]); val b = r.json
                if (b.s("currentPassword") != u["password"].str()) throw HttpError(400, "wrong-password")
                if (b.s("newPassword").isNullOrEmpty() || b.s("newPassword") != b.s("confirmation")) bad("password-mismatch")
                u["password"] = j(b.s("newPassword")); ok()
            }
            p.size == 2 && p[0] == "user" && m == "GET" -> json(store.userWire(user(r, p[1])))
            p.size == 2 && p[0] == "user" && m == "PATCH" -> {
                val u = user(r, p[1])
                listOf("language", "firstName", "lastName", "interests", "avatar", "acceptedLegalVersion").forEach { k ->
                    r.json[k]?.takeIf { it != JsonNull }?.let { u[k] = it }
                }
                json(store.userWire(u))
            }
            p.size == 3 && p[0] == "user" && p[2] == "favorites" -> {
                val u = user(r, p[1]); val id = r.query["contentid"]?.toIntOrNull() ?: bad("contentid")
                val favs = u["favorites"].arr().mapNotNull { it.str() }.filter { it != id.toString() }
                when (m) {
                    "POST" -> { if (!store.contents.containsKey(id)) notFound(); u["favorites"] = j(favs + id.toString()); data(store.userWire(u)) }
                    "DELETE" -> { u["favorites"] = j(favs); json(store.userWire(u)) }
                    else -> notFound()
                }
            }
            p.size == 3 && p[0] == "user" && p[2] == "bookmarks" -> bookmarks(r, user(r, p[1]))
            else -> notFound()
        }
    }

    private fun createUser(b: JsonObject): Res {
        val name = b.s("username")?.lowercase()?.takeIf { it.isNotBlank() } ?: bad("username")
        val password = b.s("credentials")?.takeIf { it.isNotEmpty() } ?: bad("credentials")
        if (b.s("hash") != md5(store.secret + name + password)) throw HttpError(400, "bad-signature")
        if (store.users.containsKey(name)) throw HttpError(409, "username-taken")
        val email = b.s("email") ?: b.s("tutor")
        if (b.s("email") != null && store.users.values.any { it["email"].str().equals(email, true) }) throw HttpError(409, "email-taken")
        val u = mutableMapOf<String, JsonElement>()
        listOf("language", "firstName", "lastName", "birthdate", "interests", "avatar", "acceptedLegalVersion", "email", "tutor").forEach { k -> b[k]?.let { u[k] = it } }
        u["username"] = j(name); u["password"] = j(password)
        u["profile"] = j(if (b.s("tutor") != null) "kid" else "adult")
        store.users[name] = u
        return json(obj("data" to store.userWire(u)), 201)
    }

    private fun deleteUser(r: Req, name: String): Res {
        user(r, name)
        store.users.remove(name.lowercase()); store.sessions.removeAll { it.username == name.lowercase() }
        return ok()
    }

    private fun bookmarks(r: Req, u: MutableMap<String, JsonElement>): Res {
        val list = u["bookmarks"].arr().map { it.jsonObject }
        return when (r.method) {
            "POST" -> {
                val b = r.json; val id = b.i("contentid") ?: bad("contentid"); val key = b.s("key") ?: bad("key")
                u["bookmarks"] = j(list.filterNot { it.i("contentid") == id && it.s("key") == key } + obj("contentid" to id, "key" to key, "value" to b["value"]))
                data(obj("bookmarks" to u["bookmarks"]))
            }
            "DELETE" -> {
                val id = r.query["contentId"]?.toIntOrNull() ?: bad("contentId"); val key = r.query["key"]
                u["bookmarks"] = j(list.filterNot { it.i("contentid") == id && (key == null || it.s("key") == key) })
                ok("bookmarks" to u["bookmarks"])
            }
            else -> ok("bookmarks" to u["bookmarks"])
        }
    }

    // ---------------------------------------------------------------- keycloak and firebase

    private fun keycloak(r: Req, last: String): Res = when (last) {
        "token" -> {
            val f = r.form
            // OAuth 2 token errors as Keycloak sends them carry error as a string code beside
            // error_description; here an HttpError is turned by handle into an error object
            // holding code and key.
            val s = when (f["grant_type"]) {
                "refresh_token" -> store.byRefresh(f["refresh_token"])?.let(store::refresh) ?: throw HttpError(400, "invalid_grant")
                "password" -> store.user(f["username"])?.takeIf { it["password"].str() == f["password"] }
                    ?.let { store.openSession(it["username"].str()!!, f["client_id"] ?: "default-web") } ?: throw HttpError(401, "invalid_grant")
                else -> bad("unsupported_grant_type")
            }
            json(store.tokens(s))
        }
        "userinfo" -> store.byAccess(r.bearer)?.let { ok("sub" to it.username, "preferred_username" to it.username) } ?: throw HttpError(401, "invalid_token")
        "logout" -> { store.sessions.removeAll { it.refresh == r.form["refresh_token"] || it.access == r.bearer }; ok() }
        "openid-configuration" -> ok("issuer" to "$url/auth/realms/${store.apiName}", "token_endpoint" to "$realmUrl/token", "userinfo_endpoint" to "$realmUrl/userinfo", "end_session_endpoint" to "$realmUrl/logout")
        else -> notFound()
    }

    private fun shortLink(r: Req): Res {
        // Firebase's shortLinks API also accepts a longDynamicLink and needs an API key in the
        // query; this stub ignores the key and answers 400 unless dynamicLinkInfo.link is given.
        // It also returns the same short code each time the same link is sent.
        val link = r.json["dynamicLinkInfo"]?.jsonObject?.s("link") ?: bad("link")
        val code = store.shortLinks.entries.firstOrNull { it.value == link }?.key ?: md5(link).take(8).also { store.shortLinks[it] = link }
        return ok("shortLink" to "$url/l/$code", "previewLink" to "$url/l/$code?d=1")
    }

    // ---------------------------------------------------------------- sgca (contents, nodes, comments, ...)

    private fun content(id: String?): JsonObject = id?.toIntOrNull()?.let { store.contents[it] } ?: notFound()

    /** Filters and sorts apply to the wire form, the fields the app names in its queries. */
    private fun pageOf(pg: Page, key: String = "data") = obj(
        key to pg.items, "page" to pg.page, "limit" to pg.limit,
        "sort" to pg.sort, "meta" to obj("filter_count" to pg.count)
    )

    private fun sgca(r: Req, p: List<String>): Res {
        val m = r.method; val id = p.getOrNull(1)
        return when (p.getOrNull(0)) {
            "contents", "contents-anon" -> data(store.contentWire(content(id), optionalUser(r)?.get("username").str()))
            "search" -> json(pageOf(query(store.wires(store.published()), r.query, "title")))
            "widgets-contents" -> if (id != null) json(widgetContents(r, id.toInt()))
                else data(r.query["ids"].orEmpty().split(',').mapNotNull { it.toIntOrNull() }.map { widgetContents(r, it) })
            "contents-children" -> json(pageOf(query(store.wires(store.published().filter { it.i("parent") == content(id).i("id") }), r.query, "episode")))
            "contents-next" -> data(nextContent(r, content(id)))
            "contents-related" -> {
                val c = content(id); val tags = c["tags"].arr().mapNotNull { it.str() }.toSet()
                val related = store.published().filter { o ->
                    o.i("id") != c.i("id") && o.i("parent") == null &&
                        (o.s("category") == c.s("category") || o["tags"].arr().any { it.str() in tags })
                }.sortedByDescending { o -> o["tags"].arr().count { it.str() in tags } }
                data(query(store.wires(related), r.query).items)
            }
            "contents-rating" -> {
                val u = user(r)
                val cid = if (m == "POST") r.json.i("contentId") ?: bad("contentId") else id?.toIntOrNull() ?: bad("contentId")
                content(cid.toString())
                val rest = u["ratings"].arr().map { it.jsonObject }.filter { it.i("contentId") != cid }
                u["ratings"] = j(when (m) {
                    "POST" -> rest + obj("contentId" to cid, "rating" to (r.json.i("rating")?.takeIf { it in 0..5 } ?: bad("rating")))
                    "DELETE" -> rest
                    else -> notFound()
                })
                data(store.userWire(u))
            }
            "contents-confirm" -> {
                if (m == "PATCH") { user(r); ok("confirmed" to true) } else {
                    val c = id?.toIntOrNull()?.let { store.contents[it] }
                    if (c != null && m == "GET") store.contents[c.i("id")!!] = c + mapOf("status" to "published")
                    data(obj("confirmed" to (c != null)))
                }
            }
            "comments" -> comment(r, user(r), id)
            "contents-comments" -> {
                val cid = content(id).i("id")
                json(pageOf(query(store.comments.filter { it.i("contentId") == cid }.map(store::commentWire), r.query, "-date"), "comments"))
            }
            "contents-report" -> {
                val u = user(r); val reason = r.json.i("reason") ?: bad("reason")
                if (store.reportReasons.none { it.i("id") == reason }) bad("reason")
                store.reports += obj("contentId" to content(id).i("id"), "reason" to reason, "message" to r.json["message"], "username" to u["username"], "date" to store.stamp())
                ok("reported" to true)
            }
            "reports" -> data(store.reportReasons.map { it + mapOf("translations" to store.tr(it["translations"])) })
            "ratings" -> data(store.ratings)
            "timespots" -> data(store.timespots[content(id).i("id").toString()] ?: JsonArray(emptyList()))
            "optionevents" -> data(store.checkpoints[content(id).i("id").toString()] ?: JsonArray(emptyList()))
            "nodes-root" -> data(store.nodes.filter { it.i("parent") == null }.map(store::nodeWire))
            "nodes-children" -> data(store.nodes.filter { it.i("parent") == id?.toIntOrNull() }.map(store::nodeWire))
            "nodes-contents" -> {
                val node = store.nodes.firstOrNull { it.i("id") == id?.toIntOrNull() } ?: notFound()
                val filters = generateSequence(node) { n -> store.nodes.firstOrNull { it.i("id") == n.i("parent") } }
                    .flatMap { n -> (n["filters"] as? JsonObject).orEmpty().entries.map { "filter" + it.key to it.value.str().orEmpty() } }.toMap()
                json(pageOf(query(store.wires(store.published().filter { it.i("parent") == null }), filters + r.query, "title")))
            }
            else -> notFound()
        }
    }

    private fun widgetContents(r: Req, id: Int): JsonObject {
        val w = store.widgets.firstOrNull { it.i("id") == id } ?: notFound()
        val username = r.query["username"]?.also { user(r, it) }
        val u = store.user(username)
        val items: List<JsonObject> = when {
            w["items"] != null -> w["items"].arr().map { it.jsonObject + mapOf("type" to "filter", "backgroundimage" to store.image(it.jsonObject.i("backgroundimage"))) }
            w.s("source") == "progress" -> u?.get("bookmarks").arr().map { it.jsonObject }.filter { it.s("key") == "videoCurrentPosition" }
                .mapNotNull { b -> store.contents[b.i("contentid")] }.let { store.wires(it, username) }
            w.s("source") == "favorites" -> u?.get("favorites").arr().mapNotNull { store.contents[it.str()?.toIntOrNull()] }.let { store.wires(it, username) }
            w["contents"] != null -> w["contents"].arr().mapNotNull { store.contents[it.int()] }.let { store.wires(it, username) }
            else -> query(store.wires(store.published(), username), (w["filter"] as? JsonObject).orEmpty().mapValues { it.value.str().orEmpty() }.mapKeys { "filter" + it.key }).items
        }
        // Filter tiles (filter-list) are the widget's own: only contents take the request's filters.
        val q = if (w["items"] != null) r.query.filterKeys { !it.startsWith("filter[") } else r.query
        // A widget's page holds its first contents_shown contents unless the request pages it (see-all).
        val pg = query(items, w.i("contents_shown")?.let { mapOf("limit" to "$it") + q } ?: q)
        // The widget's own meta counts all its contents: more than the page holds shows its see-all.
        return pageOf(pg) + mapOf("widget" to store.widgetWire(w) + mapOf("meta" to obj("filter_count" to pg.count)))
    }

    private fun nextContent(r: Req, c: JsonObject): JsonObject {
        val ignore = r.query["ignore"].orEmpty().split(',').mapNotNull { it.toIntOrNull() }.toSet() + c.i("id")!!
        val pool = store.published().filter { it.i("id") !in ignore }
        val candidates = if (c.i("parent") != null)
            query(store.wires(pool.filter { it.i("parent") == c.i("parent") && (it.i("episode") ?: 0) > (c.i("episode") ?: 0) }), r.query, "episode").items
        else query(store.wires(pool.filter { it.s("category") == c.s("category") && it.i("parent") == null }), r.query, "-publish_date").items
        return candidates.firstOrNull() ?: notFound()
    }

    private fun comment(r: Req, u: MutableMap<String, JsonElement>, id: String?): Res {
        val name = u["username"].str()
        return when (r.method) {
            "POST" -> {
                val cid = content(r.json.i("contentId")?.toString()).i("id")
                val text = r.json.s("text")?.takeIf { it.isNotBlank() } ?: bad("text")
                val c = obj("id" to ++store.nextId, "contentId" to cid, "username" to name, "text" to text, "date" to store.stamp())
                store.comments += c; data(store.commentWire(c))
            }
            "PATCH", "DELETE" -> {
                val c = store.comments.firstOrNull { it.i("id") == id?.toIntOrNull() } ?: notFound()
                if (c.s("username") != name) throw HttpError(403, "not-owner")
                store.comments.remove(c)
                if (r.method == "DELETE") ok("deleted" to true) else {
                    val text = r.json.s("text")?.takeIf { it.isNotBlank() } ?: bad("text")
                    val edited = c + mapOf("text" to text); store.comments += edited; data(store.commentWire(edited))
                }
            }
            else -> notFound()
        }
    }

    // ---------------------------------------------------------------- sergio (layout)

    private fun sergio(r: Req, p: List<String>): Res = when (p.getOrNull(0)) {
        "interfaces" -> data(store.layouts.map { l ->
            val style = l["style"]!!.jsonObject
            l + mapOf(
                "legal" to store.legal.maxByOrNull { it.i("version") ?: 0 },
                "menus" to l["menus"].arr().map { m -> obj("interfacemenus_id" to m.jsonObject + mapOf("screen" to m.jsonObject.i("screen")?.let { obj("id" to it) }, "translations" to store.tr(m.jsonObject["translations"]))) },
                "style" to style + mapOf("logo" to store.image(style.i("logo")), "background_image" to store.image(style.i("background_image")), "login_bg_image" to store.image(style.i("login_bg_image"))),
                "sponsors" to l["sponsors"].arr().map { s -> s.jsonObject + mapOf("image" to store.image(s.jsonObject.i("image"))) }
            )
        })
        "screens" -> {
            val s = store.screens.firstOrNull { it.i("id") == p.getOrNull(1)?.toIntOrNull() } ?: notFound()
            ok("id" to s.i("id"), "widgets" to s["widgets"].ints().map { wid ->
                val w = store.widgets.firstOrNull { it.i("id") == wid } ?: notFound()
                obj("widgets_id" to obj("id" to wid, "type" to w.s("type"), "apirequest" to "$backendUrl/sgca/${store.apiName}/widgets-contents/$wid" + (if (w.s("source") != null) "?username={username}" else "")))
            })
        }
        "legal" -> data(query(store.legal, r.query, "-version").items)
        else -> notFound()
    }

    // ---------------------------------------------------------------- cas

    private fun cas(r: Req, p: List<String>): Res {
        val rules = store.casRules
        return when (p.getOrNull(0)) {
            "rules" -> json(rules)
            "content" -> {
                val c = content(p.getOrNull(1)); val rule = (c["cas"] as? JsonObject).orEmpty()
                val u = optionalUser(r)
                val error = { key: String, extra: Map<String, Any?> -> ok("error" to obj("code" to 403, "key" to key) + extra) }
                val productIds = rule["products"].ints()
                when {
                    u == null && !rules["areAnonAllowed"].bool() -> ok("allowed" to false, "hashRequired" to false)
                    u != null && store.allowedRatings(u).none { it.s("code") == store.rating(c.s("rating")).s("code") } -> error("age-restriction", emptyMap())
                    rule["achievements"].ints().any { it !in u?.get("achievements").ints() } -> error("missing-achievement",
                        mapOf("achievements" to rule["achievements"].ints().filter { it !in u?.get("achievements").ints() }.mapNotNull(store::achievement)))
                    productIds.isNotEmpty() && productIds.none { it in u?.get("products").ints() } -> error("missing-product",
                        mapOf("products" to productIds.mapNotNull(store::product).map { obj("products_id" to store.productWire(it)) }))
                    else -> {
                        val required = rule["hashRequired"].bool()
                        ok("allowed" to true, "hashRequired" to required, "hash" to if (required) casHash(c, u) else null,
                            "isFree" to productIds.isEmpty(), "products" to productIds.mapNotNull(store::product).map { obj("products_id" to store.productWire(it)) })
                    }
                }
            }
            "vast" -> {
                val c = content(p.getOrNull(1))
                if (r.query["hash"] != casHash(c, optionalUser(r))) throw HttpError(403, "bad-hash")
                if (!(c["cas"] as? JsonObject)?.get("vast").bool()) notFound()
                ok("vastUrl" to "$url/media/ad${c.i("id")}.xml")
            }
            else -> notFound()
        }
    }

    private fun casHash(c: JsonObject, u: Map<String, JsonElement>?) = md5("${store.secret}:${c.i("id")}:${u?.get("username").str() ?: "anonymous"}")

    // ---------------------------------------------------------------- sdp (products)

    private fun sdp(r: Req, p: List<String>): Res = when (p.getOrNull(0)) {
        "products" -> if (p.size == 1) data(store.products.map(store::productWire)) else {
            val u = user(r, p[1]); val pg = query(u["products"].ints().mapNotNull(store::product), r.query)
            ok("products" to pg.items.map(store::productWire), "page" to pg.page, "limit" to pg.limit, "sort" to pg.sort)
        }
        "checkout" -> {
            val u = user(r, p.getOrNull(1)); val product = store.product(p.getOrNull(2)?.toIntOrNull()) ?: notFound()
            val sid = store.token()
            store.checkouts[sid] = obj("username" to u["username"], "product" to product.i("id"), "success" to r.json.s("successUrl"), "cancel" to r.json.s("cancelUrl"))
            ok("amount_total" to product["price"], "currency" to product["currency"], "success_url" to r.json.s("successUrl"),
                "cancel_url" to r.json.s("cancelUrl"), "url" to "$url/pay/checkout/$sid?locale=${r.query["locale"] ?: "en"}")
        }
        "portal" -> {
            val u = user(r, p.getOrNull(1))
            ok("url" to "$url/pay/portal/${u["username"].str()}", "return_url" to r.json.s("returnUrl"))
        }
        else -> notFound()
    }

    /** The checkout page; `/pay/checkout/<id>/complete` buys the product for the user and returns to successUrl. */
    private fun pay(p: List<String>): Res = when (p.getOrNull(1)) {
        "checkout" -> {
            val co = store.checkouts[p.getOrNull(2)] ?: notFound()
            if (p.getOrNull(3) == "complete") {
                val u = store.user(co.s("username")) ?: notFound()
                u["products"] = j((u["products"].ints() + co.i("product")!!).distinct())
                store.checkouts.remove(p[2])
                Res(302, ByteArray(0), "text/plain", mapOf("Location" to (co.s("success") ?: url)))
            } else text("<html><body><h1>Checkout</h1><p>${store.product(co.i("product"))?.s("name")}</p>" +
                "<a href=\"$url/pay/checkout/${p[2]}/complete\">Pay</a> <a href=\"${co.s("cancel")}\">Cancel</a></body></html>", "text/html")
        }
        "portal" -> {
            val u = store.user(p.getOrNull(2)) ?: notFound()
            text("<html><body><h1>Subscriptions of ${u["username"].str()}</h1><ul>" +
                u["products"].ints().joinToString("") { "<li>${store.product(it)?.s("name")}</li>" } + "</ul></body></html>", "text/html")
        }
        else -> notFound()
    }

    // ---------------------------------------------------------------- comm (notifications, chat)

    private fun comm(r: Req, area: String, p: List<String>): Res {
        val u = user(r); val name = u["username"].str()
        if (area == "chat") {
            store.chat += obj("username" to name, "channel" to r.json["channel"], "event" to r.json["event"], "message" to r.json["message"], "date" to store.stamp())
            pusher.trigger(r.json.s("channel").orEmpty(), r.json.s("event").orEmpty(), obj("username" to name, "message" to r.json["message"]).toString())
            return ok("sent" to true)
        }
        val mine = { n: JsonObject -> n.s("username").equals(name, true) }
        return when (p.getOrNull(0)) {
            "list" -> { user(r, p.getOrNull(1)); ok("notifications" to store.notifications.filter(mine)) }
            "delete", "read" -> {
                val n = store.notifications.firstOrNull { it.i("id") == p.getOrNull(1)?.toIntOrNull() && mine(it) } ?: notFound()
                val i = store.notifications.indexOf(n)
                if (p[0] == "delete") { store.notifications.removeAt(i); ok("deleted" to true) }
                else json((n + mapOf("status" to "read")).also { store.notifications[i] = it })
            }
            else -> notFound()
        }
    }

    // ---------------------------------------------------------------- gamification

    private fun ranked(): List<MutableMap<String, JsonElement>> = store.users.values.sortedWith(compareByDescending<Map<String, JsonElement>> { store.points(it) }.thenBy { it["username"].str() })

    private fun rankingOf(u: Map<String, JsonElement>) =
        obj("username" to u["username"], "points" to store.points(u).toString(), "position" to ranked().indexOfFirst { it["username"] == u["username"] } + 1)

    private fun ranking(r: Req, board: Int): Res {
        if (board != 1) notFound()
        val pg = query(ranked().map { rankingOf(it) }, r.query)
        return ok("board" to obj("id" to board), "ranking" to pg.items, "limit" to pg.limit, "page" to pg.page)
    }

    private fun stats(u: Map<String, JsonElement>): Res {
        val owned = u["achievements"].ints()
        return ok(
            "accomplishments" to obj(
                "achievements" to owned.mapNotNull(store::achievement).map { obj("achievement_id" to it, "obtainment_datetime" to 1704067200) },
                "rewards" to store.rewards.filter { it.i("achievement") in owned }.map { obj("reward_id" to store.rewardWire(it)) }
            ),
            "closest_achievement" to store.achievements.filter { it.i("id") !in owned }.minByOrNull { it.s("value")!!.toInt() },
            "consumer_ranking_position" to obj("board" to obj("id" to 1), "ranking" to rankingOf(u))
        )
    }

    private fun gameHash(name: String?, vararg parts: String?) = md5(store.secret + ":" + name + ":" + parts.joinToString(":"))

    private fun game(r: Req, u: MutableMap<String, JsonElement>, op: String): Res {
        val name = u["username"].str()
        return when {
            op == "hash" && r.method == "GET" -> ok("hash" to
                if (r.query["action"] != null) gameHash(name, r.query["action"], r.query["timestamp"]) else gameHash(name, r.query["latitude"], r.query["longitude"]))
            op == "geolocation" && r.method == "POST" -> {
                val b = r.json
                if (b.s("hashSignature") != gameHash(name, b.s("latitude"), b.s("longitude"))) throw HttpError(403, "bad-hash")
                store.locations += obj("username" to name, "latitude" to b["latitude"], "longitude" to b["longitude"], "date" to store.stamp()); ok("stored" to true)
            }
            r.method == "POST" -> {
                val b = r.json
                if (b.s("hashSignature") != gameHash(name, op, b.s("timestamp"))) throw HttpError(403, "bad-hash")
                // "<action>", "<action>-<inGameId>" and "<action>-<bunch>-<contentId>" score as their action; others score 0.
                val points = store.gameActions.i(op) ?: store.gameActions.entries.filter { op.startsWith(it.key + "-") }
                    .maxByOrNull { it.key.length }?.value.int() ?: 0
                u["points"] = j(store.points(u) + points)
                val owned = u["achievements"].ints()
                val won = store.achievements.filter { it.i("id") !in owned && store.points(u) >= it.s("value")!!.toInt() }
                u["achievements"] = j(owned + won.mapNotNull { it.i("id") })
                ok("achievements" to won, "rewards" to store.rewards.filter { rw -> won.any { it.i("id") == rw.i("achievement") } }.map(store::rewardWire))
            }
            else -> notFound()
        }
    }

    // ---------------------------------------------------------------- media, images, player

    private fun image(r: Req, p: List<String>): Res {
        val id = p.last().substringBefore('.').toIntOrNull() ?: notFound()
        val w = r.query["w"]?.toIntOrNull()?.coerceIn(1, 1024) ?: 64
        val h = r.query["h"]?.toIntOrNull()?.coerceIn(1, 1024) ?: w
        return Res(200, Media.png(w, h, Media.colour(id)), "image/png", mapOf("Cache-Control" to "max-age=3600"))
    }

    private fun media(file: String): Res = when {
        file.endsWith(".m3u8") -> text(Media.hls("$url/media/${file.removeSuffix(".m3u8")}.mp3"), "application/vnd.apple.mpegurl")
        file.endsWith(".mp3") -> Res(200, Media.mp3(), "audio/mpeg")
        file.endsWith(".xml") -> text(Media.vast(file.removePrefix("ad").removeSuffix(".xml").toIntOrNull() ?: 0, "$url/media/ad.mp3"), "application/xml")
        else -> notFound()
    }

    /** The web player page of a content; a `?token=` given must be the viewer's live token (the location flow sends none). */
    private fun player(r: Req, id: Int): Res {
        val s = r.query["token"]?.let { store.byAccess(it) ?: throw HttpError(401, "unauthorized") }
        val c = store.contents[id] ?: notFound()
        val src = c.s("live") ?: c.s("smil") ?: "content$id"
        return text("<!DOCTYPE html><html><head><title>${c.s("title")}</title></head><body style=\"margin:0;background:#000\">" +
            "<video id=\"player\" controls autoplay style=\"width:100%\" src=\"$url/media/$src.m3u8\" data-user=\"${s?.username ?: "anonymous"}\"></video></body></html>", "text/html")
    }
}
