/*
 * Converts a checkpoint API response, a raw JSON array of markers, into domain checkpoints and
 * then into view-layer checkpoints. ApiResponse.Checkpoints.toModel walks each marker whose type
 * string maps to a CheckpointType. For each one it reads the marker's "forkedlogic" node graph: it
 * finds the logic node and follows that node's outputs to option nodes. From those it builds
 * Model.Option values whose targets are resolved per option kind, sometimes by looking up a
 * sibling marker in the same array. Model types then map one-to-one onto ViewModel types through
 * toViewModel, which renames content to text.
 */
package es.dratetor.tiivii.core.modules.checkpoint.model

import es.dratetor.tiivii.core.util.jsonObjectOrNull
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class CheckpointModel {

    /**
     * View-layer shapes mirror the Model ones, but the checkpoint carries no correct-answer option
     * id.
     */
    sealed class ViewModel {

        data class Checkpoint(
            val id: Int,
            val timestamp: Long,
            val text: String,
            val options: List<Option>,
            val type: Type,
        ) {
            enum class Type {
                JUMP, IOT, DECISION
            }
        }

        data class Option(
            val id: Int,
            val text: String,
            val target: String,
            val type: Type,
        ) {
            enum class Type {
                SEEK, URL, CONTENT
            }
        }
    }

    sealed class Model {

        /**
         * correctAnswerOptionId holds the id of the option whose content equals the parsed correct
         * answer text, or null when nothing matched.
         */
        data class Checkpoint(
            val id: Int,
            val timestamp: Long,
            val content: String,
            val options: List<Option>,
            val correctAnswerOptionId: Int?,
            val type: Type,
        ) {

            enum class Type {
                JUMP, IOT, DECISION;

                /**
                 * Each constant maps to the view constant of the same name, so both enums must
                 * keep the same members.
                 */
                fun toViewModel() = when (this) {
                    JUMP -> ViewModel.Checkpoint.Type.JUMP
                    IOT -> ViewModel.Checkpoint.Type.IOT
                    DECISION -> ViewModel.Checkpoint.Type.DECISION
                }
            }

            /**
             * Options keep their order, and correctAnswerOptionId is not carried over to the view
             * model.
             */
            fun toViewModel() = ViewModel.Checkpoint(
                id = id,
                timestamp = timestamp,
                text = content,
                options = options.map { it.toViewModel() },
                type = type.toViewModel()
            )
        }

        data class Option(
            val id: Int,
            val content: String,
            val target: String,
            val type: Type,
        ) {

            enum class Type {
                SEEK, URL, CONTENT;

                companion object {
                    /**
                     * Maps the lowercase node names from the logic graph, with "petisco" becoming
                     * CONTENT. Null or any other string throws SerializationException. In toModel
                     * this is only reached with "url", "seek" or "petisco", because only those
                     * names produce a non-null target.
                     */
                    fun parse(value: String?) = when (value) {
                        "seek" -> SEEK
                        "url" -> URL
                        "petisco" -> CONTENT
                        else -> throw SerializationException("Unrecognized option type $value")
                    }
                }

                fun toViewModel() = when (this) {
                    SEEK -> ViewModel.Option.Type.SEEK
                    URL -> ViewModel.Option.Type.URL
                    CONTENT -> ViewModel.Option.Type.CONTENT
                }
            }

            fun toViewModel() = ViewModel.Option(
                id = id,
                text = content,
                target = target,
                type = type.toViewModel()
            )
        }
    }

    sealed class ApiResponse {

        /**
         * The array is kept as raw JSON so toModel can both walk the markers and look up sibling
         * markers by their "id".
         */
        @Serializable
        data class Checkpoints(
            val data: JsonArray,
        ) {

            companion object {
                const val DATA_PARAM = "data"
            }

            /**
             * Built from an answer string of the form "nodeId, answer". Only answer is used later,
             * to pick the correct option by its text.
             */
            data class CorrectAnswer(
                val nodeId: Int,
                val answer: String,
            )

            enum class CheckpointType {
                BRANCH, FAKE_BRANCH;

                /**
                 * The value of a node's "name" that marks the logic node for this type inside the
                 * forkedlogic graph.
                 */
                val logicKey //Hard coded logic keys
                    get() = when (this) {
                        BRANCH -> "branch"
                        FAKE_BRANCH -> "fakebranch"
                    }

                /**
                 * No API type maps to IOT, so toModel only ever yields DECISION or JUMP
                 * checkpoints.
                 */
                fun toModel() = when (this) {
                    BRANCH -> Model.Checkpoint.Type.DECISION
                    FAKE_BRANCH -> Model.Checkpoint.Type.JUMP
                }

                companion object {
                    /**
                     * The four forked option variants all map to BRANCH and the jump variant maps
                     * to FAKE_BRANCH. Null or any other type gives null, and toModel then skips
                     * that marker.
                     */
                    fun parse(checkpointType: String?) = when (checkpointType) {
                        "forked-4-options-checkpoint",
                        "forked-3-options-checkpoint",
                        "forked-ab-checkpoint",
                        "forked-5-options-checkpoint",
                        -> {
                            BRANCH
                        }

                        "forked-jump-checkpoint" -> {
                            FAKE_BRANCH
                        }

                        else -> {
                            null
                        }
                    }
                }
            }

            fun toModel(): List<Model.Checkpoint> {
                val checkpoints = mutableListOf<Model.Checkpoint>()
                // Each array element must be a JSON object, because .jsonObject throws
                // IllegalArgumentException for anything else and aborts the whole conversion.
                data.forEach { checkpoint ->
                    val type = CheckpointType.parse(
                        checkpoint.jsonObject["type"]?.jsonPrimitive?.content
                    ) ?: return@forEach
                    when (type) {
                        CheckpointType.BRANCH, CheckpointType.FAKE_BRANCH -> {
                            // A supported marker without a forkedlogic object throws and aborts
                            // the whole list, unlike an unknown type, which skips only that
                            // marker.
                            val forkedLogic =
                                checkpoint.jsonObjectOrNull?.get("forkedlogic")?.jsonObjectOrNull ?: throw SerializationException(
                                    "Missing forkedlogic for checkpoint type $type"
                                )
                            // When "nodes" is absent, both node passes are skipped and the
                            // checkpoint ends up with no options and no correct answer.
                            val forkedLogicNodes = forkedLogic["nodes"]?.jsonObject

                            var targetNodeId: String? = null
                            var correctAnswer: CorrectAnswer? = null
                            // A single pass over all nodes. If several nodes share the logic name
                            // or the correctanswer name, the last one seen wins.
                            forkedLogicNodes?.forEach { (key, nodeRaw) ->
                                val name = nodeRaw.jsonObject["name"]?.jsonPrimitive?.content
                                if (name == type.logicKey) {
                                    targetNodeId = key
                                }
                                if (name == "correctanswer") {
                                    val correctAnswerData = nodeRaw.jsonObjectOrNull?.get("data")
                                        ?.jsonObjectOrNull
                                    correctAnswerData?.let {
                                        val correctAnswerString =
                                            it["answer"]?.jsonPrimitive?.content
                                        // For example "12, Yes" splits into ["12", "Yes"], giving
                                        // nodeId 12 and answer "Yes". Any other part count, such
                                        // as an answer that itself contains ", ", leaves
                                        // correctAnswer unchanged. A non-numeric first part makes
                                        // toInt throw NumberFormatException.
                                        correctAnswerString?.split(", ")?.let { answerParts ->
                                            if (answerParts.size != 2) return@let // Missing element
                                            correctAnswer = CorrectAnswer(
                                                nodeId = answerParts[0].toInt(),
                                                answer = answerParts[1],
                                            )
                                        }
                                    }
                                }
                            }
                            val options = mutableListOf<Model.Option>()
                            // If no node carried the logic name, targetNodeId stays null, the
                            // lookup finds nothing and no options are built.
                            forkedLogicNodes?.also { nodes ->
                                val checkpointNode =
                                    nodes[targetNodeId]?.jsonObject?.get("outputs")?.jsonObject // Outputs of the checkpoint logic node
                                // Each output of the logic node is one option. Its first
                                // connection names the option node by an integer id, while node
                                // keys are strings, hence the toString lookups below.
                                checkpointNode?.forEach { (forkNodeId, outputNode) ->
                                    val optionNodeId =
                                        outputNode.jsonObject["connections"]?.jsonArray?.get(0)?.jsonObject?.get(
                                            "node"
                                        )?.jsonPrimitive?.int // Matching Node ID
                                    val optionNode = nodes[optionNodeId.toString()]?.jsonObject // Node referring to the SEEK/URL/PETISCO target
                                    val optionNodeName =
                                        optionNode?.get("name")?.jsonPrimitive?.content
                                    // markerid on the option node refers to another marker's "id"
                                    // in the top-level array. It is used for the seek timestamp
                                    // and for the FAKE_BRANCH title.
                                    val correctAnswerNodeId =
                                        optionNode?.get("data")?.jsonObject?.get("markerid")?.jsonPrimitive?.content
                                    val correctAnswerNode =
                                        nodes[optionNodeId.toString()]?.jsonObject // Node holding the option target data
                                    // url takes externalurl, seek takes the referenced marker's
                                    // integer timestamp as a string (95 becomes "95"), and petisco
                                    // takes petiscoid. Any other node name gives null, so that
                                    // option is dropped.
                                    val correctAnswerTarget = when (optionNodeName) {
                                        "url" -> {
                                            correctAnswerNode?.get("data")?.jsonObject?.get(
                                                "externalurl"
                                            )?.jsonPrimitive?.content
                                        }

                                        "seek" -> {
                                            data // All markers
                                                .firstOrNull { it.jsonObject["id"]?.jsonPrimitive?.content == correctAnswerNodeId }
                                                ?.jsonObject
                                                ?.get("timestamp")?.jsonPrimitive?.int?.toString()
                                        }

                                        "petisco" -> {
                                            correctAnswerNode?.get("data")?.jsonObject?.get(
                                                "petiscoid"
                                            )?.jsonPrimitive?.content
                                        }

                                        else -> null
                                    }
                                    // The option node must exist and have an integer "id",
                                    // otherwise the non-null assertion throws and aborts the
                                    // conversion.
                                    val optionId =
                                        nodes[optionNodeId.toString()]?.jsonObject?.get("id")!!.jsonPrimitive.int // Fork node option ID
                                    // BRANCH text comes from the logic node's "data" object, keyed
                                    // by this output's name, and that data object must exist.
                                    // FAKE_BRANCH text is the title of the marker named by
                                    // markerid.
                                    val correctAnswerText = when (type) {
                                        CheckpointType.BRANCH -> nodes[targetNodeId]?.jsonObject?.get(
                                            "data"
                                        )!!.jsonObject[forkNodeId]?.jsonPrimitive?.content // Checkpoint node text options
                                        CheckpointType.FAKE_BRANCH -> data.firstOrNull { it.jsonObject["id"]?.jsonPrimitive?.content == correctAnswerNodeId }?.jsonObject?.get(
                                            "title"
                                        )?.jsonPrimitive?.content // Option stringified as @title
                                    }

                                    // Outputs lacking a target or a text are skipped without
                                    // error, so a checkpoint can end up with fewer options than
                                    // the logic node has outputs.
                                    if (correctAnswerTarget != null && correctAnswerText != null) {
                                        options.add(
                                            Model.Option(
                                                id = optionId,
                                                content = correctAnswerText,
                                                target = correctAnswerTarget,
                                                type = Model.Option.Type.parse(
                                                    optionNodeName
                                                )
                                            )
                                        )
                                    }
                                }
                            }
                            // The correct option is matched by text, not by the parsed nodeId, and
                            // the first match wins. Example: answer "Yes" with options "No" (id 3)
                            // and "Yes" (id 7) gives 7.
                            val checkpointId = options.firstOrNull { it.content == correctAnswer?.answer }?.id
                            // A missing timestamp becomes -1, and a missing id below becomes -1
                            // too.
                            val timestamp =checkpoint.jsonObject["timestamp"]?.jsonPrimitive?.int?.toLong() ?: -1L
                            val content = checkpoint.jsonObject["content"]?.jsonPrimitive?.content
                            val cId = checkpoint.jsonObject["id"]?.jsonPrimitive?.int ?: -1
                            // Markers without "content" are dropped even though their options were
                            // already built.
                            if (content != null) {
                                checkpoints.add(
                                    Model.Checkpoint(
                                        id = cId,
                                        timestamp = timestamp,
                                        content = content,
                                        options = options,
                                        correctAnswerOptionId = checkpointId,
                                        type = type.toModel()
                                    )
                                )
                            }
                        }
                    }
                }
                // Checkpoints come out in the same order as their markers in the source array.
                return checkpoints
            }
        }
    }
}
