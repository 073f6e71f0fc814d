/*
 * STAND-IN for the vendor's HTTP back end, which can't be had here. Not the vendor's code: written
 * from the SDK's own requests and beans. One server on 127.0.0.1 plays all three bases:
 *   IDYConfig.BASE_URL = baseUrl, IDYConfig.BASE_OUT_URL = outUrl, IDYConfig.TRACE_URL = traceUrl.
 * Content answers are computed from a catalogue file (stubs/catalog.json by default). Sign-in is a
 * plain stand-in (codes, tickets, tokens); billing is a plain stand-in that never marks an order
 * paid, and redeem codes are refused unless the caller's own addRedeemCode() added one.
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

class StandInBackEnd(
    private val appId: String,
    private val appKey: String,
    catalogPath: String = "stubs/catalog.json"
) {
    private class User(val id: Int, val nickname: String, val isGuest: Boolean)
    private class HttpError(val status: Int, val code: String, val description: String) : Exception(description)

    private val catalog = JsonParser.parseString(File(catalogPath).readText()).asJsonObject
    private val albums = catalog.getAsJsonArray("albums").map { it.asJsonObject }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val users = HashMap<String, User>()          // mobile or "unique:<id>" -> user
    private val tokens = HashMap<String, User>()         // live tokens
    private val codes = HashMap<String, String>()        // mobile -> verify code
    private val tickets = HashMap<String, User>()
    private val orders = ArrayList<JsonObject>()
    private val orderOwners = HashMap<Int, User>()
    private val redeemCodes = HashMap<String, String>()  // code -> goods id
    private val renewed = HashMap<User, String>()        // token handed back once as new_user_token
    private var lastUserId = 0

    /** Every request line seen, as printed: "METHOD /path?query [Geolocation: …]". */
    val requests = CopyOnWriteArrayList<String>()
    /** The trace events received, one JSON object each. */
    val traceEvents = CopyOnWriteArrayList<JsonObject>()

    val baseUrl get() = "http://127.0.0.1:${server.address.port}/inner"
    val outUrl get() = "http://127.0.0.1:${server.address.port}/outer"
    val traceUrl get() = "http://127.0.0.1:${server.address.port}/trace/"

    init {
        server.createContext("/") { exchange -> handle(exchange) }
    }

    fun start(): StandInBackEnd = apply { server.start() }

    fun stop() = server.stop(0)

    /** The last code sent to this mobile (what the SMS would carry). */
    @Synchronized fun codeFor(mobile: String): String? = codes[mobile]

    /** A ticket for the user of this unique id, as POST /outer/user/ticket issues it. */
    @Synchronized fun issueTicket(uniqueId: String): String {
        val ticket = UUID.randomUUID().toString()
        tickets[ticket] = userFor("unique:$uniqueId")
        return ticket
    }

    @Synchronized fun addRedeemCode(code: String, goodsId: String) { redeemCodes[code] = goodsId }

    @Synchronized fun revoke(token: String) { tokens.remove(token) }

    /** The next answer to this token's user carries a fresh token as new_user_token. */
    @Synchronized fun renew(token: String): String {
        val user = tokens.getValue(token)
        return newToken(user).also { renewed[user] = it }
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val path = exchange.requestURI.rawPath
        val rawQuery = exchange.requestURI.rawQuery
        val geo = exchange.requestHeaders.getFirst("Geolocation")
        val line = "$method $path" + (rawQuery?.let { "?$it" } ?: "") + (geo?.let { " Geolocation: $it" } ?: "")
        println(line)
        requests.add(line)
        val query = parseForm(rawQuery ?: "")
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        var status = 200
        val answer: JsonObject = try {
            route(method, path, query, body, exchange.requestHeaders.getFirst("Authorization"))
        } catch (e: HttpError) {
            status = e.status
            JsonObject().apply { addProperty("code", e.code); addProperty("description", e.description) }
        }
        val bytes = answer.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, path: String, q: Map<String, String>, body: String, auth: String?): JsonObject {
        val seg = path.trim('/').split('/')
        when {
            path.startsWith("/trace") -> return trace(q)
            path == "/outer/user/ticket" && method == "POST" -> return ticket(parseForm(body))
            seg.firstOrNull() != "inner" -> throw HttpError(404, "404", "no such path")
        }
        val p = seg.drop(1)
        val json = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
        when {
            method == "POST" && p.size == 4 && p[0] == "user" && p[1] == "mobile" && p[3] == "verify_code" -> {
                val code = String.format("%06d", Random.nextInt(1000000))
                codes[p[2]] = code
                println("SMS to ${p[2]}: verify code $code")
                return data(JsonObject().apply { addProperty("mobile", p[2]); addProperty("expire_in", 300) })
            }
            method == "POST" && p == listOf("user", "token", "mobile") -> {
                val mobile = json.str("mobile")
                if (mobile.isEmpty() || codes[mobile] != json.str("verify_code")) throw HttpError(400, "400", "验证码错误")
                codes.remove(mobile)
                return tokenAnswer(userFor(mobile))
            }
            method == "POST" && p == listOf("user", "token", "tenant") -> {
                val user = tickets.remove(json.str("ticket")) ?: throw HttpError(401, "401", "无效的ticket")
                return tokenAnswer(user)
            }
            method == "POST" && p == listOf("user", "token", "guest") ->
                return tokenAnswer(User(++lastUserId, "游客", true))
        }
        val token = auth?.removePrefix("JwtUser ")
        val user = tokens[token] ?: throw HttpError(401, "401", "无效的身份验证，比如token失效")
        val answer = userRoute(method, p, q, json, user)
        renewed.remove(user)?.let { answer.add("new_user_token", JsonObject().apply { addProperty("token", it) }) }
        return answer
    }

    private fun userRoute(method: String, p: List<String>, q: Map<String, String>, json: JsonObject, user: User): JsonObject {
        when {
            method == "GET" && p == listOf("user") -> return data(JsonObject().apply {
                addProperty("user_id", user.id); addProperty("nickname", user.nickname)
                addProperty("is_vip", false); addProperty("is_guest", user.isGuest)
            })
            method == "GET" && p == listOf("category") -> return page(catalog.getAsJsonArray("categories").toList(), q)
            method == "GET" && p.size == 3 && p[0] == "category" && p[2] == "audio" ->
                return page(albums.filter { a -> a.getAsJsonArray("category_ids").any { it.asString == p[1] } }, q)
            method == "GET" && p.size == 3 && p[0] == "topic" && p[2] == "audio" -> {
                val ids = catalog.getAsJsonObject("topics").getAsJsonArray(p[1])?.map { it.asString } ?: emptyList()
                return page(ids.map { album(it) }, q)
            }
            method == "GET" && p == listOf("audio") -> {
                val key = q["sort_key"] ?: ""
                if (albums.none { it.has(key) }) throw HttpError(400, "400", "未知的 sort_key")
                return page(albums.sortedByDescending { it.get(key)?.asDouble ?: 0.0 }, q)
            }
            method == "GET" && p.size == 2 && p[0] == "audio" -> return data(album(p[1]))
            method == "GET" && p == listOf("rank", "audio") -> {
                val ranks = catalog.getAsJsonObject("ranks").getAsJsonArray(q["rank_type"] ?: "")?.map { it.asString } ?: emptyList()
                return page(ranks.mapIndexed { i, id ->
                    JsonObject().apply {
                        addProperty("rank", i + 1)
                        add("audio", album(id).deepCopy().apply { addProperty("rank", i + 1) })
                    }
                }, q)
            }
            method == "GET" && p == listOf("search", "keyword") -> {
                val words = catalog.getAsJsonObject("hot_words").getAsJsonArray(q["age"] ?: "5")?.toList() ?: emptyList()
                val limit = q["limit"]?.toIntOrNull() ?: words.size
                return data(JsonObject().apply { add("list", JsonArray().apply { words.take(limit).forEach { add(it) } }) })
            }
            method == "GET" && p == listOf("search", "audio") -> {
                val keyword = q["keyword"] ?: ""
                val hits = albums.filter { a ->
                    listOf("audio_name", "audio_intro", "audio_writer_name", "audio_author_name").any { a.str(it).contains(keyword) }
                }.map { a -> JsonObject().apply {
                    add("audio", a)
                    add("highlight", JsonObject().apply { addProperty("tag_name", keyword) })
                } }
                return page(hits, q).apply { getAsJsonObject("data").addProperty("total", hits.size) }
            }
            method == "POST" && p == listOf("order") -> {
                val goods = albums.mapNotNull { it.getAsJsonObject("goods") }
                    .firstOrNull { it.str("goods_id") == json.str("goods_id") } ?: throw HttpError(404, "404", "商品不存在")
                val order = JsonObject().apply {
                    addProperty("order_id", orders.size + 1)
                    listOf("goods_id", "goods_name", "goods_price", "obj_type", "obj_id").forEach { add(it, goods.get(it)) }
                    add("order_price", goods.get("goods_price"))
                    addProperty("order_time", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()))
                    addProperty("pay_status", 0)
                    addProperty("pay_time", "")
                    addProperty("pay_way", "")
                }
                orders.add(order)
                orderOwners[order.get("order_id").asInt] = user
                return data(order)
            }
            method == "POST" && p.size == 3 && p[0] == "order" && p[2] == "pay_params" -> {
                val order = orders.firstOrNull { it.str("order_id") == p[1] && orderOwners[it.get("order_id").asInt] == user }
                    ?: throw HttpError(404, "404", "订单不存在")
                return data(JsonObject().apply {
                    addProperty("sys_id", "stand-in")
                    add("params", JsonObject().apply {
                        add("order_id", order.get("order_id")); add("amount", order.get("order_price"))
                        addProperty("pay_status", 0)
                    })
                })
            }
            method == "GET" && p == listOf("order") -> {
                val mine = orders.filter { orderOwners[it.get("order_id").asInt] == user && it.str("obj_type") == q["goods_type"] }
                    .reversed().take(q["limit"]?.toIntOrNull() ?: 10)
                return data(JsonObject().apply { add("list", JsonArray().apply { mine.forEach { add(it) } }) })
            }
            method == "POST" && p == listOf("auth") -> {
                val goodsId = redeemCodes.remove(json.str("redeem_code")) ?: throw HttpError(400, "400", "兑换码无效")
                return data(JsonObject().apply {
                    addProperty("goods_id", goodsId)
                    addProperty("auth_time", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(System.currentTimeMillis() + 365L * 86400000)))
                })
            }
        }
        throw HttpError(404, "404", "no such path")
    }

    private fun ticket(form: Map<String, String>): JsonObject {
        val signed = "appId=${form["appId"]}&mobileNo=${form["mobileNo"]}&ts=${form["ts"]}&uniqueId=${form["uniqueId"]}$appKey"
        val md5 = MessageDigest.getInstance("MD5").digest(signed.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        if (form["appId"] != appId || form["sign"] != md5) throw HttpError(400, "400", "签名错误")
        return JsonObject().apply {
            addProperty("result", 0)
            add("data", JsonObject().apply {
                addProperty("ticket", issueTicket(form["uniqueId"] ?: ""))
                addProperty("expireAt", (System.currentTimeMillis() / 1000 + 600).toString())
            })
        }
    }

    private fun trace(q: Map<String, String>): JsonObject {
        JsonParser.parseString(q["bparams"] ?: "[]").asJsonArray.forEach { traceEvents.add(it.asJsonObject) }
        return JsonObject().apply { addProperty("result", 0) }
    }

    private fun userFor(key: String) = users.getOrPut(key) { User(++lastUserId, key.removePrefix("unique:"), false) }

    private fun newToken(user: User) = UUID.randomUUID().toString().also { tokens[it] = user }

    private fun tokenAnswer(user: User) = data(JsonObject().apply {
        addProperty("token", newToken(user))
        addProperty("expire_at", (System.currentTimeMillis() / 1000 + 7200).toString())
    })

    private fun album(id: String) = albums.firstOrNull { it.str("id") == id } ?: throw HttpError(404, "404", "专辑不存在")

    /** page_token is an offset ("" = start); the answer's page is the next token, "" at the end. */
    private fun page(all: List<JsonElement>, q: Map<String, String>): JsonObject {
        val from = q["page_token"]?.toIntOrNull() ?: 0
        val limit = q["limit"]?.toIntOrNull() ?: 10
        val to = minOf(all.size, from + limit)
        return data(JsonObject().apply {
            addProperty("page", if (to < all.size) to.toString() else "")
            add("list", JsonArray().apply { all.subList(minOf(from, to), to).forEach { add(it) } })
        })
    }

    private fun data(value: JsonElement) = JsonObject().apply { add("data", value) }

    private fun JsonObject.str(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun parseForm(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
        val parts = it.split('=', limit = 2)
        URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
    }
}
