/**
 * Stands in for the app's backend (every call of api.ApiService), which can't be had here: an HTTP
 * server on a local port that keeps the customers, cars and pending codes it is sent and answers from
 * them and from cars.json beside it (the car makers). A pending code is put in [outbox], the stand-in
 * for the SMS service. Refusals are 4xx with {"error": ...}. Tests run it in-process; `main [port]`
 * runs it by hand (default port 8080, the app's api_base_url).
 */
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class BackendStub private constructor(private val server: HttpServer) {
    val port: Int get() = server.address.port

    /** Codes the SMS service would send, by mobile number. */
    val outbox = ConcurrentHashMap<String, String>()
    private val customers = ConcurrentHashMap<String, JsonObject>()
    private val passwords = ConcurrentHashMap<String, String>()
    private val needsCode = ConcurrentHashMap.newKeySet<String>()
    private val codes = ConcurrentHashMap<String, String>()
    private val tokens = ConcurrentHashMap<String, String>()
    private val cars = ConcurrentHashMap<String, MutableList<JsonObject>>()
    private val makers = javaClass.getResourceAsStream("cars.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }

    /** A customer who signs in with email or mobile and password; with [needsCode] that sign-in asks for a code. */
    fun addCustomer(firstName: String, lastName: String, email: String, mobile: String, password: String, needsCode: Boolean = false): String {
        val id = newCustomer(firstName, lastName, email, mobile)
        passwords[id] = password
        if (needsCode) this.needsCode += id
        return id
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val (status, answer) = try {
            val text = exchange.requestBody.reader().readText()
            val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ").orEmpty()
            route(exchange.requestMethod, exchange.requestURI.path.trim('/').split('/'), body, token)
        } catch (e: Exception) {
            refuse(400, e.toString())
        }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, path: List<String>, body: JsonObject, token: String): Pair<Int, JsonElement> = when {
        method == "GET" && path.size == 2 && path[0] == "cars" && makers.has(path[1]) -> ok("data", makers[path[1]])
        path.size >= 3 && path[0] == "customers" && path[2] == "cars" -> when {
            !customers.containsKey(path[1]) -> refuse(404, "Unknown customer")
            tokens[token] != path[1] -> refuse(401, "Not signed in")
            else -> carsCall(method, cars.getOrPut(path[1]) { mutableListOf() }, path.getOrNull(3), body)
        }
        method != "POST" || path.size != 2 || path[0] != "auth" -> refuse(404, "Not found")
        path[1] == "guest" -> guest(body.str("name"), body.str("mobile"))
        path[1] == "verify" -> verify(body.str("customer_id"), body.str("code"))
        path[1] == "sign-in" -> signIn(body.str("username"), body.str("password"))
        path[1] == "social" -> social(body)
        else -> refuse(404, "Not found")
    }

    private fun carsCall(method: String, list: MutableList<JsonObject>, carId: String?, car: JsonObject): Pair<Int, JsonElement> {
        if (method == "GET") return ok("data", JsonArray().apply { list.forEach { add(it) } })
        if (car.str("plateNumber").isBlank()) return refuse(422, "Plate number is required")
        if (carId == null) {
            car.addProperty("id", UUID.randomUUID().toString())
            list.add(0, car)
            return ok("data", car)
        }
        val i = list.indexOfFirst { it.str("id") == carId }
        if (i < 0) return refuse(404, "Unknown car")
        car.addProperty("id", carId)
        list[i] = car
        return ok("data", car)
    }

    private fun guest(name: String, mobile: String): Pair<Int, JsonElement> {
        if (name.isBlank() || mobile.isBlank()) return refuse(422, "Name and mobile are required")
        return askCode(find("mobile", mobile) ?: newCustomer(name, "", "", mobile))
    }

    private fun verify(id: String, code: String): Pair<Int, JsonElement> = when {
        !customers.containsKey(id) -> refuse(404, "Unknown customer")
        codes[id] != code -> refuse(422, "Wrong code")
        else -> signedIn(id).also { codes.remove(id) }
    }

    private fun signIn(username: String, password: String): Pair<Int, JsonElement> {
        val id = (find("email", username) ?: find("mobile", username))?.takeIf { passwords[it] == password }
            ?: return refuse(401, "Wrong username or password")
        return if (id in needsCode) askCode(id) else signedIn(id)
    }

    /** A known email signs in; a new one needs a mobile number, else the customer must sign up first. */
    private fun social(body: JsonObject): Pair<Int, JsonElement> {
        val email = body.str("email")
        val mobile = body.str("contact_number")
        val id = find("email", email)
        return when {
            id != null -> signedIn(id)
            mobile.isBlank() -> ok("signUpRequired", JsonPrimitive(true))
            else -> signedIn(newCustomer(body.str("first_name"), body.str("last_name"), email, mobile))
        }
    }

    private fun askCode(id: String): Pair<Int, JsonElement> {
        val code = (1000..9999).random().toString()
        codes[id] = code
        outbox[customers[id]!!.attributes().str("mobile")] = code
        return 200 to JsonObject().apply { addProperty("verificationRequired", true); addProperty("customerId", id) }
    }

    private fun signedIn(id: String): Pair<Int, JsonElement> {
        val token = UUID.randomUUID().toString()
        tokens[token] = id
        return 200 to JsonObject().apply { add("customer", customers[id]); addProperty("token", token) }
    }

    private fun newCustomer(firstName: String, lastName: String, email: String, mobile: String): String {
        val id = (customers.size + 1).toString()
        customers[id] = JsonObject().apply {
            addProperty("id", id)
            add("attributes", JsonObject().apply {
                addProperty("firstName", firstName)
                addProperty("lastName", lastName)
                addProperty("email", email)
                addProperty("mobile", mobile)
            })
        }
        return id
    }

    private fun find(key: String, value: String) =
        customers.values.firstOrNull { value.isNotEmpty() && it.attributes().str(key) == value }?.str("id")

    private fun JsonObject.attributes() = this["attributes"].asJsonObject

    private fun JsonObject.str(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    private fun ok(key: String, value: JsonElement): Pair<Int, JsonElement> = 200 to JsonObject().apply { add(key, value) }

    private fun refuse(status: Int, error: String): Pair<Int, JsonElement> = status to JsonObject().apply { addProperty("error", error) }

    companion object {
        @JvmStatic
        fun start(port: Int = 0) = BackendStub(HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)).apply {
            server.createContext("/") { handle(it) }
            server.start()
        }

        @JvmStatic
        fun main(args: Array<String>) = println("Backend stand-in at http://127.0.0.1:${start(args.firstOrNull()?.toInt() ?: 8080).port}/")
    }
}
