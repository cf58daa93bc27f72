/*
 * Turns timeline events for a content item into timespot models, both live and on demand. connect
 * subscribes to the pusher channel "timeline-<contentId>" and maps each event to an image,
 * message, click or embed spot, and disconnect leaves that same channel. getVodTimespots instead
 * loads a content's spots through the timeline API, keeps them in timelineMap and returns those
 * reached by a playback position.
 */
package es.dratetor.tiivii.core.modules.timeline

import es.dratetor.tiivii.core.date.DateService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.pusher.PusherService
import es.dratetor.tiivii.core.modules.timeline.model.TimelineModel
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import org.kodein.di.instance

class TimelineService {

    private val pusherService: PusherService by AndroidDi.diContainer.instance()

    internal val dateService: DateService by AndroidDi.diContainer.instance()

    private val timelineApi: TimelineApi by AndroidDi.diContainer.instance()

    /**
     * Keyed by contentId; each list is sorted by ascending timestamp and is written only by
     * getVodTimespots.
     */
    private val timelineMap: MutableMap<Int, List<TimelineModel.Model.Timespot>> = mutableMapOf()

    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    suspend fun connect(contentId: Int): Flow<TimelineModel.Model.Timespot> {
        // Events lacking a "type" or "title" key are dropped here, before the mapping reads those
        // two keys with non-null assertions.
        return pusherService.subscribe(configModule.envConfig.apiName, "timeline-$contentId")
            .filter { it.json.jsonObject.containsKey("type") && it.json.jsonObject.containsKey("title") }
            .map {
                val data = it.json.jsonObject
                val type = data["type"]?.jsonPrimitive?.content!!
                // An event without a timestamp is stamped with the current epoch millis at the
                // moment it is mapped.
                val timestamp = data["timestamp"]?.jsonPrimitive?.long ?: dateService.currentEpochMillis()
                val title = data["title"]?.jsonPrimitive?.content!!
                // Every spot from this flow is marked LIVE, whatever the event contains.
                val streamType = TimelineModel.Model.Timespot.StreamType.LIVE
                // An unrecognised type yields null, and filterNotNull below removes it, so such
                // events never reach collectors.
                when (type) {
                    "image" -> TimelineModel.Model.Image(
                        timestamp = timestamp,
                        title = title,
                        streamType = streamType,
                        url = data["imgurl"]?.jsonPrimitive?.content
                    )

                    "message" -> TimelineModel.Model.Message(
                        timestamp = timestamp,
                        title = title,
                        streamType = streamType,
                        content = data["content"]?.jsonPrimitive?.content
                    )

                    "click" -> TimelineModel.Model.Click(
                        timestamp = timestamp,
                        title = title,
                        streamType = streamType,
                        content = data["content"]?.jsonPrimitive?.content,
                        buttonUrl = data["button_url"]?.jsonPrimitive?.content,
                        buttonColor = data["button_color"]?.jsonPrimitive?.content,
                        buttonMessage = data["button_message"]?.jsonPrimitive?.content
                    )

                    "embed" -> TimelineModel.Model.Embed(
                        timestamp = timestamp,
                        title = title,
                        streamType = streamType,
                        html = data["html_code"]?.jsonPrimitive?.content
                    )

                    else -> null
                }
            }
            .filterNotNull()
    }

    /**
     * Uses the same channel name as connect, so it stops the flow for the same contentId.
     */
    suspend fun disconnect(contentId: Int) {
        pusherService.unsubscribe(configModule.envConfig.apiName, "timeline-$contentId")
    }


    internal suspend fun getVodTimespots(contentId: Int, posSec: Int): List<TimelineModel.Model.Timespot> {
        // Each contentId is fetched once and then served from timelineMap; a failed fetch stores
        // nothing, so a later call fetches it again.
        if (!this.timelineMap.containsKey(contentId)) {
            // getOrNull gives null when the request fails, which skips storing. Spots are sorted
            // before conversion, and any whose toModel returns null are dropped.
            timelineApi.getTimespots(contentId).getOrNull()
                ?.sortedBy { it.timestamp }
                ?.mapNotNull { it.toModel() }
                ?.let { this.timelineMap[contentId] = it }
        }

        // Keeps spots at or before posSec: with timestamps 10, 30 and 50 and posSec 30, the first
        // two are returned. A content with nothing stored returns an empty list.
        return this.timelineMap[contentId]?.filter { it.timestamp <= posSec } ?: emptyList()
    }

}
