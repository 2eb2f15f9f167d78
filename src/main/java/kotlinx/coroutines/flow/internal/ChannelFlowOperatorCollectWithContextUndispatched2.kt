/*
 * A two-argument suspend lambda that calls its owner ChannelFlowOperator's flowCollect with the
 * FlowCollector it is given, then completes with Unit. invoke builds a fresh instance through
 * create, which stores the collector in p$0, and starts it with Result.success(Unit).
 * invokeSuspend is a label-driven state machine. At label 0 it moves the collector to L$0, sets
 * label 1 and calls flowCollect with itself as continuation. A resume after suspension enters
 * label 1, which rethrows any failure and otherwise returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package kotlinx.coroutines.flow.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.flow.FlowCollector

/**
 * owner becomes this$0, whose flowCollect is called. The arity 2 given to SuspendLambda counts the
 * collector plus the continuation.
 */
class `ChannelFlowOperator$collectWithContextUndispatched$2`(
        owner: ChannelFlowOperator<*, *>?,
        completion: Continuation<Any?>?
) : SuspendLambda(2, completion), (Any?, Any?) -> Any? {

    @JvmField
    var `L$0`: Any? = null

    @JvmField
    var label: Int = 0

    @JvmField
    var `p$0`: FlowCollector<Any?>? = null

    @JvmField
    val `this$0`: ChannelFlowOperator<*, *>? = owner

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = `ChannelFlowOperator$collectWithContextUndispatched$2`(`this$0`, completion as Continuation<Any?>)
        lambda.`p$0` = value as FlowCollector<Any?>
        return lambda
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val state = this.label
        if (state == 0) {
            result.getOrThrow()
            `L$0` = `p$0`
            // Label is set before the call so that a resume after suspension takes the label-1
            // branch rather than calling flowCollect again.
            this.label = 1
            // The owner's suspending flowCollect, called with this lambda as its continuation.
            val flowCollect = ChannelFlowOperator<Any?, Any?>::flowCollect as (Any?, Any?, Any?) -> Any?
            if (flowCollect(`this$0`, `L$0`, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            return Unit
        }
        // Only labels 0 and 1 exist, so any other state at this point is rejected.
        if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.getOrThrow()
        return Unit
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        return (create(value, completion as Continuation<*>) as `ChannelFlowOperator$collectWithContextUndispatched$2`)
                .invokeSuspend(Result.success(Unit))
    }
}
