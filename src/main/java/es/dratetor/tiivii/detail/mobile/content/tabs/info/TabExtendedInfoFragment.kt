/*
 * Builds the extended info tab from the content model held by the parent DetailFragment. The view
 * is inflated with an empty ParentAdapter, and onViewCreated then fills it with four sections in a
 * fixed order: cast, description, technical extras and languages. Each section builder maps one
 * part of the model to Entries rows and wraps them in a ParentEntry. When the model or a field is
 * missing, the builder still returns its section, only with no rows. On resume, the tab asks the
 * parent to show onboarding info when that is enabled.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import es.dratetor.tiivii.core.content.model.ViewModel
import es.dratetor.tiivii.detail.R
import es.dratetor.tiivii.detail.databinding.LayoutTabExtendedInfoBinding
import es.dratetor.tiivii.detail.mobile.content.DetailFragment
import es.dratetor.tiivii.detail.mobile.content.tabs.info.adapters.ParentAdapter

class TabExtendedInfoFragment : Fragment() {
    /**
     * Set in onCreateView, so reading it earlier throws.
     */
    private lateinit var binding: LayoutTabExtendedInfoBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutTabExtendedInfoBinding.inflate(inflater)
        binding.recyclerSections.adapter = ParentAdapter(mutableListOf())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        init()
    }

    override fun onResume() {
        super.onResume()
        // Every parent cast in this class requires the fragment to be hosted as a child of a
        // DetailFragment; any other parent makes the cast throw.
        if ((parentFragment as DetailFragment).isOnBoardEnabled()) {
            (parentFragment as DetailFragment).showOnBoardInfo()
        }
    }

    private fun getModel(): ViewModel.Content? {
        // Returns null while the parent has no model, and every builder then falls back to an
        // empty collection.
        return (parentFragment as DetailFragment).model?.content
    }

    private fun getAdapter(): ParentAdapter {
        // Relies on onCreateView having installed a ParentAdapter.
        return binding.recyclerSections.adapter as ParentAdapter
    }

    private fun init() {
        // The list order is the order in which the sections are added.
        getAdapter().addAll(
            listOf(
                characters(),
                description(),
                extra(),
                langs()
            )
        )
    }

    private fun langs(): ParentEntry {
        val name = getString(R.string.header_langs_info)
        // Subtitles come before audios, and duplicates are kept: subtitles [es] plus audios [es,
        // en] give three rows, each keyed by label with the code as value.
        val entries = ((getModel()?.availableSubtitles ?: listOf<ViewModel.Content.Language>()) +
                (getModel()?.availableAudios ?: listOf<ViewModel.Content.Language>())).map {
            Entries.KeyValue(
                it.label,
                it.code
            )
        }
        return ParentEntry(
            name = name,
            elements = entries,
            background = "",
            backgroundColor = ""
        )
    }

    private fun extra(): ParentEntry {
        val name = getString(R.string.header_tech_info)
        // Produces one row per map entry, in the map's iteration order.
        val entries = (getModel()?.extra?: mapOf()).map {
            Entries.KeyValue(
                it.key,
                it.value
            )
        }
        return ParentEntry(
            name = name,
            elements = entries,
            background = "",
            backgroundColor = ""
        )
    }

    private fun description(): ParentEntry {
        val name = getString(R.string.description_header_info)
        // Yields zero or one row, so a null description gives an empty section.
        val entries = listOf(getModel()?.description).filterNotNull().map {
            Entries.Description(it)
        }
        return ParentEntry(
            name,
            entries,
            "",
            ""
        )
    }

    private fun characters(): ParentEntry {
        val name = getString(R.string.header_cast_inof)
        val entries = (getModel()?.participants ?: listOf()).map {
            Entries.Cast(
                name = it.name + " " + it.surname,
                role = it.type,
                image = it.image?.url ?: ""
            )
        }
        return ParentEntry(
            name = name,
            elements = entries,
            background = getModel()?.backgroundImage?.url,
            backgroundColor = getModel()?.backgroundColor ?: ""
        )
    }
}
