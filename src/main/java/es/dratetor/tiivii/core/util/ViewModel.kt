package es.dratetor.tiivii.core.util

sealed class ViewModel {

    // Tree structure for representing nested items
    data class Tree<M : Nestable>(val rootNodes: List<Node<M>>) {

        // Function to get the path to an item in the Tree
        fun getPath(coordinates: List<Int>): List<String>? {
            val path = mutableListOf<String>()
            var currentNodes: List<Node<M>>? = rootNodes

            for (coordinate in coordinates) {
                // A node whose children is null ends the walk, so any further coordinate makes the
                // whole result null. Empty coordinates give an empty path, not null.
                if (currentNodes != null && coordinate < currentNodes.size) {
                    val currentNode = currentNodes[coordinate]
                    path.add(currentNode.value.name)
                    currentNodes = currentNode.children
                } else {
                    // Invalid path
                    return null
                }
            }

            return path
        }

        fun arrayToList(array: Array<Int>): List<Int> {
            return array.toList()
        }

        // Function to get the list of items at the top level of the Tree, or the children of the node at the given coordinates
        fun asList(coordinates: List<Int>? = null): List<M>? {
            // Null or empty coordinates give the top-level values. A node that is not found, or
            // has no children, gives an empty list, so null is never returned here.
            val nestedScreen: List<M>?
            if (coordinates.isNullOrEmpty()) {
                // If coordinates are not specified or simply empty, return the top-level list
                nestedScreen = rootNodes.map { it.value }
            } else {
                // If coordinates are provided, find the node at the specified position and return its children
                nestedScreen = findNodeOrNull(coordinates)?.children?.map { it.value } ?: emptyList()
            }

            return nestedScreen
        }

        /**
         * Finds and returns a [Node] at the specified coordinates in the tree structure, or null if not found.
         *
         * @param coordinates The coordinates representing the path to the desired node.
         * @return The found [Node] or null if not found.
         */
        private fun findNodeOrNull(coordinates: List<Int>): Node<M>? {
            try {
                return findNode(coordinates)
            } catch (e: NoSuchElementException) {
                return null
            }
        }

        /**
         * Finds and returns a [Node] at the specified coordinates in the tree structure.
         * Throws a [NoSuchElementException] if the node is not found.
         *
         * @param coordinates The coordinates representing the path to the desired node.
         * @return The found [Node].
         * @throws NoSuchElementException if the node is not found.
         */
        private fun findNode(coordinates: List<Int>): Node<M> {
            var currentNodes: List<Node<M>>? = rootNodes
            var foundNode: Node<M>? = null
            for (coordinate in coordinates) {
                // An out-of-range coordinate stops the walk; the node is not found.
                // With two root nodes, [5, 1] does not resolve to any node.
                if (currentNodes != null && coordinate < currentNodes.size) {
                    foundNode = currentNodes[coordinate]
                    currentNodes = foundNode.children
                } else {
                    // Invalid coordinate: the node is not found
                    throw NoSuchElementException()
                }
            }

            // Every coordinate must be in range. If coordinates is empty, this throws.
            return foundNode ?: throw NoSuchElementException()
        }
    }

    /**
     * Represents a node in the Tree structure.
     *
     * @property coordinates List of coordinates defining the position of the node in the tree.
     * @property children Nullable list of child nodes.
     * @property value The value stored in the node.
     */
    data class Node<M : Nestable>(
        val coordinates: List<Int>,
        var children: List<Node<M>>? = null,
        val value: M
    )
}
