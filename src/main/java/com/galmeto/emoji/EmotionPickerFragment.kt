/*
 * A fragment page that shows one kind's emotions in a seven-column grid; newInstance() puts the
 * kind in its arguments. The host must pass the target EditText through setEditText(). After that,
 * a tap replaces the selection with the emotion's code, or inserts it at the cursor. It then
 * re-parses the whole input into image spans and places the cursor after the code.
 */
package com.galmeto.emoji

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * One page of the emotion picker: the emotions of one kind in a grid. A tap writes the emotion's
 * code into the input at the cursor and shows it as its image.
 */
class EmotionPickerFragment : Fragment() {

    /**
     * Stays null until setEditText() is called, and while it is null, taps do nothing.
     */
    private var editText: EditText? = null

    fun setEditText(editText: EditText?) {
        this.editText = editText
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.base_emotion_picker, container, false)
        val kind = arguments?.getString(KEY_KIND)
        // A missing or unknown kind gives an empty grid. The entries are copied into a list so
        // that a tapped position maps to the entry the adapter showed.
        val codes = EmotionHelper.getInstance().getEmotionMap()[kind]?.entries?.toMutableList<Map.Entry<String, Int>>() ?: mutableListOf()
        val recyclerView = view.findViewById<RecyclerView>(R.id.emotionRv)
        recyclerView.layoutManager = GridLayoutManager(context, 7)
        val adapter = object : BaseQuickAdapter<Map.Entry<String, Int>, BaseViewHolder>(R.layout.base_emotion_item, codes) {
            override fun convert(helper: BaseViewHolder, item: Map.Entry<String, Int>) {
                helper.getView<ImageView>(R.id.emotionIv).setImageResource(item.value)
            }
        }
        // position indexes codes, the same list the adapter was built from.
        adapter.setOnItemClickListener { _, _, position -> insert(codes[position].key) }
        recyclerView.adapter = adapter
        return view
    }

    private fun insert(code: String) {
        val et = editText ?: return
        // Selection offsets are -1 when there is no selection; clamping them to 0 makes the code
        // go in at the start.
        val start = Math.max(et.selectionStart, 0)
        val end = Math.max(et.selectionEnd, 0)
        // replace needs start not greater than end, so a backward selection, e.g. start 5 and end
        // 2, replaces the range 2 to 5.
        et.text.replace(Math.min(start, end), Math.max(start, end), code)
        // The whole text is re-parsed, so every code in the input is shown as an image, not only
        // the one just added.
        val text = EmotionHelper.parseEmotion(requireContext(), SpannableStringBuilder(et.text))
        // The cursor is computed from the pre-replace position, e.g. "[face12]" inserted at 3 puts
        // it at 11. It is restored after setText, which replaces the selection.
        val cursor = Math.min(start, end) + code.length
        et.setText(text)
        et.setSelection(cursor)
    }

    companion object {
        private const val KEY_KIND = "kind"

        /**
         * The kind is kept in the arguments Bundle, so it is still there when the system recreates
         * the fragment.
         */
        @JvmStatic
        fun newInstance(kind: String): EmotionPickerFragment {
            val fragment = EmotionPickerFragment()
            fragment.arguments = Bundle().apply { putString(KEY_KIND, kind) }
            return fragment
        }
    }
}
