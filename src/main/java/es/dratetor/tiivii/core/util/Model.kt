/*
 * Holds a lazily filled tree of NodeValue items, addressed by index paths, and converts it to the
 * ViewModel tree. A node's coordinates are its parent's coordinates plus its position. A node
 * whose value reports children starts with null children until addChildren fills them, while a
 * leaf gets an empty list. Lookups descend through these child lists, so a node's children must be
 * attached before its descendants can be found.
 */
package es.dratetor.tiivii.core.util

sealed class Model {
    open class Tree<VM : Nestable, M : NodeValue<VM>>(
        nodes: List<M>
    ) {
        /**
         * Root coordinates are one-element lists; for example, the third value gets [2].
         */
        var rootNodes: List<Node<VM, M>> = nodes
            .mapIndexed { i, value ->
                Node(
                    coordinates = listOf(i),
                    hasChildren = value.hasChildren(),
                    children = if (value.hasChildren()) null else listOf(),
                    value = value
                )
            }

        fun toViewModel(): ViewModel.Tree<VM> =
            ViewModel.Tree(rootNodes.map { it.toViewModel() })

        fun addChildren(
            coordinates: List<Int>,
            children: List<M>
        ): Boolean {
            // If the path does not resolve, this returns false and changes nothing; otherwise the
            // node's previous children are replaced, not merged.
            val node = findNodeOrNull(coordinates)
            node?.let {
                it.children = children
                    .mapIndexed { i, value ->
                        Node(
                            coordinates = it.coordinates + i,
                            hasChildren = value.hasChildren(),
                            children = if (value.hasChildren()) null else listOf(),
                            value = value
                        )
                    }
            }
            return node != null
        }

        fun addRootNodes(nodes: List<M>) {
            // New roots continue the numbering: with 3 existing roots, the first added one gets
            // [3].
            val startIndex = rootNodes.size
            rootNodes += nodes
                .mapIndexed { i, value ->
                    Node(
                        coordinates = listOf(i + startIndex),
                        hasChildren = value.hasChildren(),
                        children = if (value.hasChildren()) null else listOf(),
                        value = value
                    )
                }
        }

        // Walks down the levels by index; an index outside the current level resets the result
        fun findNode(coordinates: List<Int>): Node<VM, M> {
            // This is the list the next index is taken from. It becomes null once a step fails or
            // reaches an unloaded node, so every later step also yields null.
            var nodes: List<Node<VM, M>>? = rootNodes
            // The result is the node picked at the last index, so an empty path throws. For
            // example, [1, 0] takes rootNodes[1], then that node's children[0].
            return coordinates.fold(null as Node<VM, M>?) { _, index ->
                nodes?.let { list ->
                    if (list.size <= index) {
                        nodes = null
                        null
                    }
                    else list[index].also { nodes = it.children }
                }
            } ?: throw NoSuchElementException()
        }

        fun findNodeOrNull(coordinates: List<Int>): Node<VM, M>? =
            try {
                findNode(coordinates)
            } catch (e: NoSuchElementException) {
                null
            }
    }

    open class Node<VM : Nestable, M : NodeValue<VM>>(
        val coordinates: List<Int>,
        val hasChildren: Boolean,
        var children: List<Node<VM, M>>? = null,
        val value: M
    ) {
        fun addChildren(children: List<M>) {
            this.children = children
                .mapIndexed { i, value ->
                    Node(
                        coordinates = coordinates + i,
                        hasChildren = value.hasChildren(),
                        children = if (value.hasChildren()) null else listOf(),
                        value = value
                    )
                }
        }

        /**
         * Null children stay null in the view model, which keeps unloaded nodes distinct from
         * leaves.
         */
        fun toViewModel(): ViewModel.Node<VM> = ViewModel.Node(
            coordinates,
            children?.map { it.toViewModel() },
            value.toViewModel()
        )
    }
}
