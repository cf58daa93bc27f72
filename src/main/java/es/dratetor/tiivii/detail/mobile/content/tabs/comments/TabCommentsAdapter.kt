package es.dratetor.tiivii.detail.mobile.content.tabs.comments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.detail.R
import es.dratetor.tiivii.detail.databinding.CellCommentBinding
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import java.text.SimpleDateFormat

/**
 * Shows a list of comments and reports the user's edit and delete requests as Action values sent
 * to actionHandler. The adapter does not change the list itself: whatever reads the channel is
 * expected to act and then call update.
 */
class TabCommentsAdapter(
    private val context: Context,
    private var list: List<CommentModel.ViewModel.Comment>,
    private val username: String,
    internal var actionHandler: Channel<Action>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: CellCommentBinding
        init {
            binding = CellCommentBinding.bind(itemView)
        }
        fun bind(comment: CommentModel.ViewModel.Comment) {
            fillData(comment)
        }

        /**
         * Every bind resets the row to read mode. A recycled holder may have been left with the
         * edit field open by an earlier comment.
         */
        private fun fillData(comment: CommentModel.ViewModel.Comment) {
            binding.textUser.text = comment.user
            fillDate(comment.publishDate)
            binding.textMessage.text = comment.text
            binding.textMessage.visibility = View.VISIBLE
            binding.editTextMessage.visibility = View.GONE
            binding.buttonConfirmEdit.visibility = View.GONE
            handleEditActions(comment)
        }

        private fun fillDate(date: String) {
            // The input must carry a numeric zone offset such as +0100. parse throws
            // ParseException if the start of the string does not match. Nothing catches it here,
            // so the exception escapes from bind.
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            val date = formatter.parse(date)
            // HH is the 24-hour clock, so 14:30 and 02:30 print differently. The output uses the
            // device's default time zone.
            val newFormatter = SimpleDateFormat("dd/MM/yyyy-HH:mm")
            date?.let { binding.textTime.text = newFormatter.format(it) }
        }

        private fun handleEditActions(comment: CommentModel.ViewModel.Comment) {
            // INVISIBLE keeps the button's space in the layout, so other users' rows stay aligned
            // with the poster's own rows. The button shows only when comment.user equals username
            // exactly.
            binding.buttonOpenActions.visibility = if (comment.user == username) View.VISIBLE else View.INVISIBLE
            binding.buttonOpenActions.setOnClickListener {
                openBottomActionsSheet(comment)
            }
        }

        private fun onEditClick(comment: CommentModel.ViewModel.Comment) {
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                actionHandler.send(TabCommentsAdapter.Action.EditComment(comment))
            }
        }

        private fun onDeleteClick(comment: CommentModel.ViewModel.Comment) {
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                actionHandler.send(Action.DeleteComment(comment))
            }
        }

        private fun openBottomActionsSheet(comment: CommentModel.ViewModel.Comment) {
            val dialog = BottomSheetDialog(itemView.context)
            // The sheet layout has no parent and is inflated with the adapter's context, while the
            // dialog itself uses the row's context.
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_comment_bottom_sheet_actions, null)
            dialog.setContentView(view)
            // The safe call means a layout without this id simply gets no listener.
            view.findViewById<MaterialButton>(R.id.buttonEdit)?.apply {
                setOnClickListener {
                    changeToEditUI(comment)
                    dialog.dismiss()
                }
            }
            view.findViewById<MaterialButton>(R.id.buttonDelete)?.apply {
                setOnClickListener {
                    onDeleteClick(comment)
                    dialog.dismiss()

                }
            }

            dialog.show()
        }

        /**
         * Puts the row into edit mode, with the field prefilled from the text currently shown.
         */
        private fun changeToEditUI(comment: CommentModel.ViewModel.Comment) {
            binding.textMessage.visibility = View.GONE
            binding.editTextMessage.visibility = View.VISIBLE
            binding.buttonConfirmEdit.visibility = View.VISIBLE
            binding.editTextMessage.setText(binding.textMessage.text)
            binding.buttonConfirmEdit.setOnClickListener {
                // Sends a new Comment that keeps the id, user and date and carries the edited
                // text. The original comment object is left unchanged.
                onEditClick(
                    CommentModel.ViewModel.Comment(
                        comment.id,
                        binding.editTextMessage.text.toString(),
                        comment.user,
                        comment.publishDate
                    )
                )
                backToNormalUI()
            }
        }

        private fun backToNormalUI() {
            binding.textMessage.visibility = View.VISIBLE
            binding.editTextMessage.visibility = View.GONE
            binding.buttonConfirmEdit.visibility = View.GONE
            // Shows the edited text right away, before anything reads the EditComment action. A
            // later update call replaces it with whatever the new list holds.
            binding.textMessage.text = binding.editTextMessage.text
        }

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cell_comment, parent, false)
        return CommentViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The adapter creates only CommentViewHolder, so this cast holds for every position.
        val viewHolder = (holder as TabCommentsAdapter.CommentViewHolder)
        viewHolder.bind(list[position])
    }

    override fun getItemCount() = list.size
    /**
     * Replaces the whole list and rebinds every row. Through fillData, this also closes any edit
     * field that is still open.
     */
    fun update(data: List<CommentModel.ViewModel.Comment>){
        list = data
        notifyDataSetChanged()
    }
    /**
     * Each action carries the comment it applies to, so a receiver can read comment without
     * checking which kind it got.
     */
    sealed class Action {
        abstract val comment: CommentModel.ViewModel.Comment
        data class EditComment(override val comment: CommentModel.ViewModel.Comment) : Action()
        data class DeleteComment(override val comment: CommentModel.ViewModel.Comment) : Action()
    }
}
