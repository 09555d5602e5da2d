/*
 * Shows the outcome of opening a room red packet in a centred, fixed-size dialog. newInstance
 * stores the result code and the serializable open result in the arguments, and onActivityCreated
 * reads them back and then calls init. Because init looks views up with requireView, it relies on
 * onCreateView having already inflated the layout. A success code shows the coin amount, and any
 * other code hides the amount and shows the exhausted message. Both buttons only dismiss the
 * dialog.
 */
package com.galmeto.module.redenvelopes

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.quararen.lib.rx.RxViewUtil
import com.quararen.renovace2.RenovaceCode
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.RoomRedpackOpenResult

class RedpackRoomOpenDialog : DialogFragment() {

    companion object {

        fun newInstance(code: Int, result: RoomRedpackOpenResult): RedpackRoomOpenDialog {
            val instance = RedpackRoomOpenDialog()
            val bundle = Bundle()
            bundle.putInt("code", code)
            bundle.putSerializable("open_result", result)
            instance.arguments = bundle
            return instance
        }
    }

    private var openResult: RoomRedpackOpenResult? = null
    private var code: Int? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If no code was stored, getInt falls back to RenovaceCode.SUCCESS. If no result was
        // stored, openResult stays null, so init skips the text update but still wires the
        // buttons.
        openResult = arguments?.getSerializable("open_result") as RoomRedpackOpenResult?
        code = arguments?.getInt("code", RenovaceCode.SUCCESS)
        init()
    }

    /**
     * The window uses the TranslucentDialog style, not the default dialog theme.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = Dialog(activity!!, R.style.TranslucentDialog)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.redpack_room_open_dialog, container, false)

    }

    /**
     * The size is applied in onStart because the dialog window exists by then. It is 300 by 378
     * dp, converted to pixels by ViewUtil.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog!!.window!!
        val attr = window.attributes
        attr.gravity = Gravity.CENTER

        attr.width = ViewUtil.dp2px(300f)
        attr.height = ViewUtil.dp2px(378f)
        dialog!!.window!!.attributes = attr
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun init() {
        // Without a result, none of the when branches run and the layout keeps its default text.
        openResult?.let { result ->
            when (code) {
                //正常拆取
                RenovaceCode.SUCCESS -> {
                    requireView().findViewById<TextView>(R.id.moneyTv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.moneyTv).text = result.coin.toString()
                    requireView().findViewById<TextView>(R.id.desTv).text = "获得金币"
                }
                else -> {
                    // Every non-success code lands here, and the coin view is removed from the
                    // layout with GONE.
                    requireView().findViewById<TextView>(R.id.moneyTv).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.desTv).text = "红包已被抢完\n下次努力吧"
                }
            }
        }

        RxViewUtil.throttledClicks(requireView().findViewById<ImageButton>(R.id.closeBtn)) { onCloseClicked(it) }
        RxViewUtil.throttledClicks(requireView().findViewById<Button>(R.id.confirmBtn)) { onConfirmClicked(it) }
    }

    private fun onConfirmClicked(it: Any) {
        dismiss()
    }

    private fun onCloseClicked(it: Any) {
        dismiss()
    }
}
