package shared.common.core.event

/** An EventBus message: what names it, any carries its value. */
class MessageEvent(val what: String, val any: Any? = null)
