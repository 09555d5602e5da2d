/*
 * Screen for turning a shell balance into coins: the starting balances arrive as ARouter extras,
 * exchange options from loadCoinList fill a two-column grid, and one option is tracked as selected
 * by its adapter position. The exchange button sends that option's shell value to
 * exchangeShellToCoin, and resultLiveData then replaces both shown balances and shows a success
 * toast.
 */
package com.galmeto.moudule.user.wallet

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_exchange_coins.*

/**
 *兑换金币界面
 */
@Route(path = "/userCenter/ExchangeCoinsActivity")
class ExchangeCoinsActivity : BaseActivity<MyWalletViewModel>() {

    private lateinit var mAdapter: CoinListAdapter

    // @JvmField exposes a plain field that ARouter's inject writes directly; the "coins" and
    // "pearl" keys match the extras MyWalletActivity puts on the route.
    @JvmField
    @Autowired(name = "coins")
    var coinsBalance = "0"

    @JvmField
    @Autowired(name = "pearl")
    var pearlBalance = "0"

    // Adapter position of the currently selected option, or -1 while nothing is selected.
    private var index = -1
    override fun initView(contentView: View?) {
        super.initView(contentView)
        ARouter.getInstance().inject(this)
    }

    override fun requestLayoutId() = R.layout.activity_exchange_coins

    @SuppressLint("SetTextI18n")
    override fun setViewData(savedInstanceState: Bundle?) {
        title = getString(R.string.exchange_coins)
        tvBanlanceCoins.text = "${coinsBalance}"
        tvBanlancePearl.text = "${pearlBalance}"
        mAdapter = CoinListAdapter()
        recyclerview.layoutManager = GridLayoutManager(this, 2)
        recyclerview.adapter = mAdapter
        // 给Recyclerview添加装饰，即item的间距
        recyclerview.addItemDecoration(GridItemDecoration())
        viewModel.loadCoinList()
        mAdapter.setOnItemClickListener {
                _,  _, i ->
            mAdapter.data[i].isSelected = true
            // 再次点击同一项时不能取消选中
            if (index != -1 && index != i) {
                // Only the previous selection is cleared, so one item stays selected: picking 0
                // then 3 sets item 3 true, clears item 0 and stores 3, while tapping 3 again
                // leaves it selected.
                mAdapter.data[index].isSelected = false
            }
            index = i
            // A full refresh restyles both the newly selected row and the one just cleared.
            mAdapter.notifyDataSetChanged()
        }
        btExchange.setOnClickListener {
            if (index != -1) {
                val shell = mAdapter.data[index].shell
                viewModel.exchangeShellToCoin(shell)
            } else {
                ToastUtil.show(this,getString(R.string.choose_exchange_value))
            }
        }
    }

    override fun observeLiveData() {
        viewModel.pearlLiveData.observe(this, {
            // setNewData swaps in the fetched list.
            it?.let { mAdapter.setNewData(it) }
        })

        viewModel.resultLiveData.observe(this, {
            it?.let {
                // The balances come from the exchange result, not from the values passed in at
                // launch.
                tvBanlanceCoins.text = it.coin.toString()
                tvBanlancePearl.text = it.shell.toString()
                ToastUtil.show(this,getString(R.string.exchange_success))
            }
        })


    }
    // 自定义Recyclerview的item边距的装饰
    class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // viewLayoutPosition gives the item's position in the current layout pass.
            val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            if (position < 0) {
                // 如果超出范围，设置为0
                outRect.set(0, 0, 0, 0)
                return
            }
            // 基础边距为7.5
            val space = ViewUtil.dp2px(15f / 2)
            // 如果item在一行的第一个位置，左边和下边边距为15，右边为7.5，上边为0
            if ((position % 2) == 0) {
                // Even positions form the left column: with space at 7.5dp, left is 15dp and right
                // 7.5dp, and the right column mirrors it, so the gap between columns (7.5 + 7.5)
                // equals the 15dp outer margins.
                outRect.set(space * 2, 0, space, space * 2)
            } else {
                // 如果在一行的第二个位置，右边和下边边距为15，左边为7.5，上边为0
                outRect.set(space, 0, space * 2, space * 2)
            }
        }
    }
}
