/*
 * Defines the domain-side content records: a paged tree load result and a content node that turns
 * itself into its view-side counterpart. ContentTreeLoad holds a tree typed by ViewModel.Content
 * and Content, plus the paging and sort used to fetch it. Content implements NodeValue, so tree
 * code can read its name and children flag and convert it.
 */
package es.dratetor.tiivii.core.features.content.model

import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.util.NodeValue

abstract class Model private constructor(){
    data class ContentTreeLoad(
        val contents: es.dratetor.tiivii.core.util.Model.Tree<ViewModel.Content, Content>,
        val count: Int,
        val page: Int,
        val limit: Int,
        val sort: SortModel.Model.Sort,
        val title: String
    ){
        /**
         * Reports more content while the items covered by the pages so far fall short of count;
         * for example, limit 20 and count 45 give true at page 2 (40 < 45) and false at page 3
         * (60).
         */
        fun hasMoreContent(): Boolean{
            return this.page * limit < count
        }
    }

    data class Content(
        val id: Int,
        val title: String,
        val type: ContentTypeModel.Model.ContentType,
        val score: Float,
        val votes: Int,
        val rating: String,
        val background: es.dratetor.tiivii.core.image.Model.Image?,
        val banner: es.dratetor.tiivii.core.image.Model.Image?,
        val poster: es.dratetor.tiivii.core.image.Model.Image?,

        private val hasChildren: Boolean

        )  : NodeValue<ViewModel.Content> {

        override fun hasChildren() = hasChildren
        override val name: String
          get() = title

        /**
         * Arguments are positional and follow ViewModel.Content's order, so score, votes and
         * rating come after the images; any null image stays null.
         */
        override fun toViewModel(): ViewModel.Content {
            return ViewModel.Content(
                id,
                title,
                type.toViewModel(),
                background?.toViewModel(),
                banner?.toViewModel(),
                poster?.toViewModel(),
                score,
                votes,
                rating,
                hasChildren
            )
        }

    }

}
