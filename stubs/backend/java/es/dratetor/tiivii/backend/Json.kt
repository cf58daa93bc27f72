// Stand-in for the app's backend, for local runs and tests: not part of the app.
// JSON helpers and the list query engine (filter[...], sort, limit, page) shared by the services.
package es.dratetor.tiivii.backend

import kotlinx.serialization.json.*
import java.security.MessageDigest

/** Builds a JsonElement from plain Kotlin values (maps, lists, strings, numbers, booleans, null). */
fun j(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to j(it.value) })
    is Iterable<*> -> JsonArray(v.map { j(it) })
    else -> JsonPrimitive(v.toString())
}

fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject(pairs.associate { it.first to j(it.second) })

operator fun JsonObject.plus(other: Map<String, Any?>): JsonObject =
    JsonObject(this.toMutableMap().apply { other.forEach { (k, v) -> put(k, j(v)) } })

fun JsonElement?.str(): String? = (this as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
fun JsonElement?.int(): Int? = (this as? JsonPrimitive)?.intOrNull
fun JsonElement?.bool(): Boolean = (this as? JsonPrimitive)?.booleanOrNull ?: false
fun JsonElement?.arr(): List<JsonElement> = (this as? JsonArray) ?: emptyList()
fun JsonElement?.ints(): List<Int> = arr().mapNotNull { it.int() }
fun JsonObject.s(key: String): String? = this[key].str()
fun JsonObject.i(key: String): Int? = this[key].int()

fun md5(text: String): String =
    MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

class Page(val items: List<JsonObject>, val count: Int, val page: Int, val limit: Int, val sort: String)

/**
 * Filters, sorts and pages [items] as the query asks: `filter[a][b.c][op]=v` (ops eq, neq, in, nin,
 * contains, ncontains, gt, gte, lt, lte, null, nnull; eq when none), `sort=-x,y`, `limit`, `page`
 * (1-based; limit -1 or absent means all).
 */
fun query(items: List<JsonObject>, q: Map<String, String>, defaultSort: String = ""): Page {
    var list = items.filter { item -> q.all { (k, v) -> !k.startsWith("filter[") || matches(item, k, v) } }
    val sort = q["sort"]?.takeIf { it.isNotBlank() } ?: defaultSort
    val comparators = sort.split(',').filter { it.isNotBlank() }.map { key ->
        val desc = key.startsWith("-")
        val path = key.removePrefix("-").split('.')
        val c = Comparator<JsonObject> { a, b -> compareValues(sortKey(resolve(a, path)), sortKey(resolve(b, path))) }
        if (desc) c.reversed() else c
    }
    if (comparators.isNotEmpty()) list = list.sortedWith(comparators.reduce { a, b -> a.thenComparing(b) })
    val limit = q["limit"]?.toIntOrNull()?.takeIf { it > 0 } ?: -1
    val page = q["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    val paged = if (limit < 0) list else list.drop((page - 1) * limit).take(limit)
    // With no order asked, the answer names the app's default one (most recent first): the app decodes it.
    return Page(paged, list.size, page, limit, sort.ifBlank { "-created_on" })
}

private val OPS = setOf("eq", "neq", "in", "nin", "contains", "ncontains", "gt", "gte", "lt", "lte", "null", "nnull")

/** `filter[category][code]` → path [category, code], op eq; `filter[id][in]` → path [id], op in. */
fun matches(item: JsonObject, key: String, value: String): Boolean {
    val parts = Regex("\\[([^\\]]*)]").findAll(key).map { it.groupValues[1] }.toMutableList()
    val op = if (parts.size > 1 && parts.last() in OPS) parts.removeAt(parts.size - 1) else "eq"
    val path = parts.flatMap { it.split('.') }
    val values = candidates(resolve(item, path))
    val wanted = value.split(',').map { it.trim() }
    return when (op) {
        "eq" -> values.any { it.equals(value, true) }
        "neq" -> values.none { it.equals(value, true) }
        "in" -> values.any { v -> wanted.any { it.equals(v, true) } }
        "nin" -> values.none { v -> wanted.any { it.equals(v, true) } }
        "contains" -> values.any { it.contains(value, true) }
        "ncontains" -> values.none { it.contains(value, true) }
        "null" -> values.isEmpty()
        "nnull" -> values.isNotEmpty()
        else -> values.any { v ->
            val c = (v.toDoubleOrNull() ?: 0.0).let { n -> value.toDoubleOrNull()?.let { n.compareTo(it) } } ?: v.compareTo(value)
            when (op) { "gt" -> c > 0; "gte" -> c >= 0; "lt" -> c < 0; else -> c <= 0 }
        }
    }
}

/** Walks [path] through objects; through an array it collects from every element. */
fun resolve(e: JsonElement?, path: List<String>): JsonElement? {
    if (path.isEmpty() || e == null) return e
    return when (e) {
        is JsonObject -> resolve(e[path[0]], path.drop(1))
        is JsonArray -> JsonArray(e.mapNotNull { resolve(it, path) })
        else -> null
    }
}

/** The strings a value offers to a filter: a primitive itself, an object its code/id/name, an array its elements'. */
private fun candidates(e: JsonElement?): List<String> = when (e) {
    null, JsonNull -> emptyList()
    is JsonPrimitive -> listOf(e.content)
    is JsonObject -> listOf("code", "id", "name").mapNotNull { e[it].str() }
    is JsonArray -> e.flatMap { candidates(it) }
}

private fun sortKey(e: JsonElement?): Comparable<*>? = when (e) {
    is JsonPrimitive -> if (e is JsonNull) null else e.doubleOrNull ?: e.content.lowercase()
    is JsonObject -> e.s("code") ?: e.s("name")
    else -> null
}
