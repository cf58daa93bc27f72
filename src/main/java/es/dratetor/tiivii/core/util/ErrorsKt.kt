package es.dratetor.tiivii.core.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.intOrNull

/**
 * For operations that succeed without a value to return.
 */
public fun success(): Success<Unit> = Success(Unit)

/**
 * Devuelve un Result exitoso con el valor proporcionado.
 */
public fun <T> success(value: T): Success<T> = Success(value)

/**
 * Receiver form of success: `value.success()`, or `value.success<T, E>()` to fix the outcome type.
 * Low priority, so a bare `success()` inside a class or a lambda with receiver still means the
 * no-argument success() above rather than wrapping the implicit receiver.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@kotlin.internal.LowPriorityInOverloadResolution
public fun <T, E> T.success(): Outcome<T, E> = Success(this)

/**
 * Devuelve un Result con status failed/error proporcionado.
 */
public fun <E> failure(error: E): Failure<E> = Failure(error)

/**
 * Receiver form of failure: `error.failure()`, or `error.failure<T, E>()` to fix the outcome type.
 */
public fun <T, E> E.failure(): Outcome<T, E> = Failure(this)

/**
 * Ejecuta un bloque de código. Útil para imprimir, loggear.
 */
public suspend fun <T, E> Outcome<T, E>.log(block: suspend (Outcome<T, E>) -> Unit): Outcome<T, E> {
    // block runs for both Success and Failure. An exception from block propagates, and the
    // receiver is not returned.
    block(this)
    return this
}

/**
 * Si el Result es exitoso (`Success`), ejecuta el bloque de código proporcionado con el valor.
 * Devuelve el mismo Outcome sin modificarlo.
 */
public suspend fun <T, E> Outcome<T, E>.on(block: suspend (Success<T>) -> Unit): Outcome<T, E> {
    if (this is Success) block(this)
    return this
}

/**
 * Si el Result es un fallo (`Failure`), ejecuta el bloque de código proporcionado con el fallo.
 * Devuelve el mismo Outcome sin modificarlo.
 */
public suspend fun <T, E> Outcome<T, E>.onError(block: suspend (Failure<E>) -> Unit): Outcome<T, E> {
    if (this is Failure) block(this)
    return this
}

/**
 * Si el Result es exitoso (`Success`), ejecuta la función de transformación proporcionada
 * y mapea el valor de `T` a `U`. Como realiza un transform del tipo del valor, devuelve
 * un `Outcome<U, E>` (sin tener en cuenta el tipo de error).
 *
 * Si el Result es un fallo (`Failure`), simplemente propaga el error sin modificaciones.
 *
 * @param transform función de mapeo que transforma el valor `T` a un nuevo valor `U`.
 * @return un nuevo `Outcome<U, E>` con el valor mapeado en caso de éxito o el mismo error en caso de fallo.
 */
public suspend inline fun <T, U, E> Outcome<T, E>.map(
    crossinline transform: suspend (T) -> U
): Outcome<U, E> {
    // A Failure is returned as the same instance, and transform never runs on that path.
    return when (this) {
        is Success -> Success(transform(value))
        is Failure -> this
    }
}

/**
 * Si el Result es un fallo (`Failure`), transforma o mapea el error original a un
 * nuevo error y devuelve un Failure con el nuevo error: `Failure<E2>`. Retorna un
 * `Outcome<T, E2>`.
 *
 * Si el Result es exitoso (`Success`), no ejecuta la transformación y simplemente
 * devuelve el `Success` original.
 *
 * @param transform función que convierte un error `E` en un nuevo error `E2`.
 */
public suspend inline fun <T, E, E2> Outcome<T, E>.mapError(
    crossinline transform: suspend (E) -> E2
): Outcome<T, E2> = when (this) {
    is Success -> this
    is Failure -> Failure(transform(error))
}


/**
 * Si el resultado es un éxito (`Success`), lo devuelve tal cual como `Outcome<T, E2>`.
 *
 * Si el resultado es un fallo (`Failure`), ejecuta la función de reintento proporcionada
 * y devuelve el `Outcome<T, E2>` que esta función produce.
 *
 * Esto permite encadenar lógica de recuperación ante errores.
 *
 * @param transform función que toma el error `E` y devuelve un nuevo `Outcome<T, E2>`.
 * @return un nuevo `Outcome<T, E2>`, que podría ser éxito si la lógica de recuperación funciona,
 *         o un nuevo fallo.
 */
public suspend inline fun <T, E, E2> Outcome<T, E>.retryWith(
    crossinline transform: suspend (E) -> Outcome<T, E2>
): Outcome<T, E2> {
    // transform runs at most once. If it fails again, that failure is returned with no further
    // retry.
    return when (this) {
        is Success -> this
        is Failure -> transform(error)
    }
}

/**
 * Si el Result es un fallo (`Failure`), transforma o mapea el error a un nuevo valor
 * y devuelve un `Success<T>`.
 *
 * Si el Result es exitoso (`Success`), no ejecuta la transformación y devuelve el
 * `Success<T>` original.
 *
 * @param transform función que convierte un error `E` en un nuevo valor de tipo `T`.
 */
public suspend inline fun <T, E> Outcome<T, E>.getOrElse(
    crossinline transform: suspend (E) -> T
): Outcome<T, E> = when (this) {
    is Success -> this
    is Failure -> Success(transform(error))
}

/**
 * Si el Result es exitoso (`Success`), devuelve el valor contenido.
 * Si el Result es un fallo (`Failure`), devuelve `null`.
 */
public suspend fun <T, E> Outcome<T, E>.getOrNull(): T? =
    when (this) {
        is Success -> value
        is Failure -> null
    }

/**
 * Si el Result es exitoso (`Success`), extrae el valor y transforma o mapea ese valor
 * a nuevo `Outcome<U, E>`.
 *
 * Si el Result es un fallo (`Failure`), no extrae valor y devuelve el `Failure<E>` original.
 *
 * @param transform función que convierte un valor `T` en un nuevo `Outcome<U, E>`, que puede
 *        ser éxito o fallo.
 * @return un nuevo `Outcome<U, E>`, siempre que el valor original haya sido éxito, o el mismo
 *         error `E` si el valor original fue un fallo.
 */
public suspend inline fun <T, U, E> Outcome<T, E>.andThen(
    crossinline transform: suspend (T) -> Outcome<U, E>
): Outcome<U, E> = when (this) {
    is Success -> transform(value)
    is Failure -> this
}


/**
 * Ejecuta el bloque en un [TryOutcomeContext] y convierte una [TryOutcomeAbortion] en un `Failure`.
 */
public suspend inline fun <T, E> tryOutcome(
    crossinline block: suspend TryOutcomeContext<E>.() -> Outcome<T, E>
): Outcome<T, E> {
    // Each call gets a fresh context. The catch takes any TryOutcomeAbortion thrown inside block,
    // so a nested tryOutcome handles its own aborts before the outer one sees them.
    val context = TryOutcomeContext<E>()
    return try {
        // Ahora ejecutamos el bloque pasado, que devolverá un Outcome<T, E>
        context.block()
    } catch (abortion: TryOutcomeAbortion) {
        // Capturamos la interrupción y devolvemos un Failure<E> tipado
        @Suppress("UNCHECKED_CAST") // abortion.err se trata como del tipo E
        val err = abortion.err as E
        // E is erased, so this cast is not checked at this point. The abort must carry an error of
        // type E, or a ClassCastException appears later wherever the value is read as E.
        Failure(err)
    }
}

/**
 * Ejecuta el bloque en un [TryOutcomeFlowContext]; una [TryOutcomeAbortion] se convierte
 * en un flujo con un único `Failure`.
 */
public suspend inline fun <T, E> tryOutcomeFlow(
    crossinline block: suspend TryOutcomeFlowContext<E>.() -> Flow<Outcome<T, E>>
): Flow<Outcome<T, E>> {
    val context = TryOutcomeFlowContext<E>()
    return try {
        // Only an abort raised while block builds the flow is caught here. One raised later, while
        // the returned flow is being collected, reaches the collector instead, because by then
        // this try has already exited.
        context.block()
    } catch (abortion: TryOutcomeAbortion) {
        // Capturamos la interrupción y devolvemos un Failure<E> tipado
        @Suppress("UNCHECKED_CAST") // abortion.err se trata como del tipo E
        val err = abortion.err as E
        val f: Outcome<T, E> = Failure(err)
        flowOf(f)
    }
}

/**
 * Lee `error.key` del JSON y lo envuelve en un [ErrorModel.KrakenError].
 */
public fun JsonElement.asKrakenError(): ErrorModel.KrakenError = jsonObject["error"]!!
    .let {
        // Expects {"error":{"key":"..."}}, so {"error":{"key":"x"}} gives KrakenError("x"). A
        // missing "error" or "key" throws NullPointerException, and a value that is not an object
        // throws IllegalArgumentException.
        ErrorModel.KrakenError(
            it.jsonObject["key"]!!.jsonPrimitive.content
        )
    }

/**
 * A body can report an error even with a 2xx status: `{"error":{"code":401,"key":"..."}}`.
 * Null when the body has no "error" object or that object has no numeric "code".
 */
@get:JvmName("errorCodeOf")
val JsonElement.errorCode: Int?
    get() = (jsonObjectOrNull?.get("error")?.jsonObjectOrNull?.get("code") as? JsonPrimitive)?.intOrNull

/**
 * The whole body as text when it reports an error code (see [errorCode]), else null; its "error"
 * object is what [asKrakenError] reads.
 */
@get:JvmName("errorBodyOf")
val JsonElement.errorBody: String?
    get() = if (errorCode != null) toString() else null

fun JsonElement.getErrorCode(): Int? = errorCode

fun JsonElement.getErrorBody(): String? = errorBody

@JvmName("errorCodeIn")
fun getErrorCode(element: JsonElement): Int? = element.errorCode

@JvmName("errorBodyIn")
fun getErrorBody(element: JsonElement): String? = element.errorBody
