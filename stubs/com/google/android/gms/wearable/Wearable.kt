/*
 * Stand-in for Google Play services' Wear data layer (com.google.android.gms.wearable), which
 * needs Play services on the watch and a paired phone. It does the data layer's work inside one
 * process: data items kept by path, each put or delete handed to the added listeners, the
 * connected nodes, and the messages sent to them. Phone is the other end's side. Only the members
 * that the app calls are here; results come back as real Tasks (play-services-tasks).
 */
package com.google.android.gms.wearable

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.CopyOnWriteArrayList

object Wearable {
  @JvmStatic fun getDataClient(context: Context): DataClient = DataClient
  @JvmStatic fun getNodeClient(context: Context): NodeClient = NodeClient
  @JvmStatic fun getMessageClient(context: Context): MessageClient = MessageClient
}

/** The phone's side: puts and deletes data items, sets the connected nodes, reads the messages. */
object Phone {
  @Volatile var connectedNodes: List<Node> = emptyList()
  val messages = CopyOnWriteArrayList<Message>()

  fun putDataItem(path: String, map: DataMap) =
    DataClient.change(DataEvent.TYPE_CHANGED, DataItem(Uri.parse("wear://phone$path"), map))

  fun deleteDataItem(path: String) =
    DataClient.change(DataEvent.TYPE_DELETED, DataItem(Uri.parse("wear://phone$path"), DataMap()))
}

data class Node(val id: String)

class Message(val nodeId: String, val path: String, val data: ByteArray)

object DataClient {
  fun interface OnDataChangedListener { fun onDataChanged(events: DataEventBuffer) }

  private val items = LinkedHashMap<String, DataItem>()
  private val listeners = CopyOnWriteArrayList<OnDataChangedListener>()

  val dataItems: Task<DataItemBuffer>
    get() = synchronized(items) { Tasks.forResult(DataItemBuffer(items.values.toList())) }

  fun addListener(listener: OnDataChangedListener): Task<Void?> {
    listeners.add(listener)
    return Tasks.forResult(null)
  }

  fun removeListener(listener: OnDataChangedListener): Task<Boolean> =
    Tasks.forResult(listeners.remove(listener))

  internal fun change(type: Int, item: DataItem) {
    synchronized(items) {
      if (type == DataEvent.TYPE_DELETED) items.remove(item.uri.path) else items[item.uri.path!!] = item
    }
    for (l in listeners) l.onDataChanged(DataEventBuffer(listOf(DataEvent(type, item))))
  }
}

object NodeClient {
  val connectedNodes: Task<List<Node>> get() = Tasks.forResult(Phone.connectedNodes)
}

object MessageClient {
  fun sendMessage(nodeId: String, path: String, data: ByteArray): Task<Int> {
    Phone.messages.add(Message(nodeId, path, data))
    return Tasks.forResult(Phone.messages.size)
  }
}

class DataItem(val uri: Uri, internal val dataMap: DataMap)

class DataEvent(val type: Int, val dataItem: DataItem) {
  companion object {
    const val TYPE_CHANGED = 1
    const val TYPE_DELETED = 2
  }
}

class DataEventBuffer(events: List<DataEvent>) : Iterable<DataEvent> by events

class DataItemBuffer(items: List<DataItem>) : Iterable<DataItem> by items {
  fun release() {}
}

class DataMap {
  private val values = HashMap<String, Any>()
  fun putString(key: String, value: String) { values[key] = value }
  fun putLong(key: String, value: Long) { values[key] = value }
  fun getString(key: String): String? = values[key] as? String
  fun getLong(key: String): Long = values[key] as? Long ?: 0L
}

class DataMapItem private constructor(val dataMap: DataMap) {
  companion object {
    @JvmStatic fun fromDataItem(item: DataItem) = DataMapItem(item.dataMap)
  }
}

/** Base of a service that the data layer hands its events to. */
abstract class WearableListenerService : Service() {
  override fun onBind(intent: Intent?): IBinder? = null
  open fun onDataChanged(events: DataEventBuffer) {}
}
