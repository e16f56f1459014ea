/*
 * Shared through App; as a PublishSubject it gives subscribers only the events sent after they
 * subscribe.
 */
package app.taltavan.common.utils

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** App-wide event bus; events may be sent from any thread. */
class RxBus {
    private val bus = PublishSubject.create<Any>().toSerialized()

    fun send(event: Any) = bus.onNext(event)

    fun toObservable(): Observable<Any> = bus
}
