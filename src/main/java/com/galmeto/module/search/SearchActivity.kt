/*
 * Runs a search screen whose single RecyclerView starts as a three-column grid of recommended
 * users and switches to a vertical list when search results arrive. Text in the edit box is kept
 * in keyword, and the keyboard search action, the Enter/Search keys and the right-hand button all
 * pass it to viewModel.search. Emptying the box asks for recommendations again, and the LiveData
 * observer puts the grid back. Follow taps on either list call followUser with the row position
 * and a Type tag, and the follow callback uses that tag to choose which adapter's row to mark as
 * followed.
 */
package com.galmeto.module.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.SearchModel
import com.galmeto.module.search.adapter.SearchAdapter
import com.galmeto.module.search.adapter.SearchRecommendAdapter
import kotlinx.android.synthetic.main.search_activity.*

/**
 * description : 搜索Activity
 */
@Route(path = "/search/search")
class SearchActivity : BaseActivity<SearchViewModel>() {
    private var keyword: String = ""
    // Both layout managers are created once and reused, so the view can switch between grid and
    // list repeatedly without building new ones.
    private lateinit var layoutManager1: GridLayoutManager
    private lateinit var layoutManager2: LinearLayoutManager
    private lateinit var searchAdapter: SearchAdapter
    private lateinit var searchRecommendAdapter: SearchRecommendAdapter
    override fun initView(contentView: View?) {
        super.initView(contentView)
        searchRecommendAdapter = SearchRecommendAdapter()
        searchAdapter = SearchAdapter()
        layoutManager1 = GridLayoutManager(this, 3)
        layoutManager2 = LinearLayoutManager(this)
        // The recommendation list has no load-more paging.
        searchRecommendAdapter.setEnableLoadMore(false)
        // The first state is the recommendation grid; onSearchResult later switches to
        // layoutManager2 and searchAdapter.
        search_recycler_view.layoutManager = layoutManager1
        search_recycler_view.adapter = searchRecommendAdapter
        // Recommendation rows: tv_follow starts a follow tagged SearchRecommendType so the result
        // updates this adapter, and iv_avatar opens that user's page.
        searchRecommendAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter:BaseQuickAdapter<*, *> , view, position: Int ->
            val model = searchRecommendAdapter.data[position]
            if (model != null) {
                if (view.id == R.id.tv_follow) {
                    viewModel.followUser(model, position, Type.SearchRecommendType)
                }
                if (view.id == R.id.iv_avatar) {
                    //进入用户主页
                    val fPostcard: Postcard = ARouter.getInstance().build("/userCenter/UserInfoActivity")
                    PRouter.navigate(this@SearchActivity, fPostcard.withString("targetUid", model.uid))
                }
            }
        }
        // Result rows use different child ids (tvFollow, searchCover) and tag follows as
        // SearchType so the callback updates searchAdapter instead.
        searchAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter:BaseQuickAdapter<*, *> ,view, position: Int ->
            val model = searchAdapter.data[position]
            if (model != null) {
                if (view.id == R.id.tvFollow) {
                    viewModel.followUser(model, position, Type.SearchType)
                }
                if (view.id == R.id.searchCover) {
                    //进入用户主页
                    val fPostcard: Postcard = ARouter.getInstance().build("/userCenter/UserInfoActivity")
                    PRouter.navigate(this@SearchActivity, fPostcard.withString("targetUid", model.uid))
                }
            }
        }

        // 搜索结果列表 item 点击事件
        searchAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener {adapter:BaseQuickAdapter<*, *>, view, position: Int ->
            // 进入用户主页
            val fPostcard: Postcard = ARouter.getInstance().build("/userCenter/UserInfoActivity")
            // The element is cast to SearchModel to read its uid.
            PRouter.navigate(this@SearchActivity, fPostcard.withString("targetUid", (searchAdapter.data[position] as SearchModel).uid))
        }
        //设置软键盘搜索
        et_search_edit.setOnEditorActionListener( TextView.OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The text is read from the box when the action fires, not taken from the value
                // afterTextChanged stored.
                keyword = et_search_edit.text.toString()
                if (keyword.isEmpty()) {
                    ToastUtil.show(this@SearchActivity, R.string.search_toast_tips)
                }
                viewModel?.search(keyword)
            }
            // Returning false means the listener does not consume the action, so the default
            // editor handling still runs.
            return@OnEditorActionListener false
        })
        et_search_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
            override fun afterTextChanged(s: Editable?) {
                // Non-empty text makes the button a search trigger, and the tv_search_cancel
                // handler checks for exactly that label.
                if (s?.length!! > 0) {
                    keyword = (s.toString())
                    ivClear?.visibility= View.VISIBLE
                    tv_search_cancel?.setText(R.string.search_txt)
                } else {
                    // Empty text restores the recommendation state: the request (served from the
                    // view model's cache after the first load) refills the grid through the
                    // observer, and the empty view is hidden so the list shows again.
                    viewModel.loadRecommendedAnchors()
                    search_tip?.visibility= View.VISIBLE
                    ivClear?.visibility = View.GONE
                    tv_search_cancel?.setText(R.string.cancel)
                    emptyView.visibility = View.GONE
                    search_recycler_view.visibility = View.VISIBLE
                }
            }

        })
        // The button's current label sets its role: with the search label it searches keyword, and
        // with any other label it closes the screen.
        tv_search_cancel.setOnClickListener(View.OnClickListener { _ ->
            if (tv_search_cancel.text == getString(R.string.search_txt)) {
                viewModel.search(keyword)
            } else {
                finish()
            }
        })

        ivClear.setOnClickListener {
            // Setting empty text fires afterTextChanged, whose empty branch does the reset. This
            // handler does nothing else.
            this.et_search_edit.setText("")
        }
    }

    // Shows either the list or emptyView and hides the other. An empty result list leaves only
    // emptyView visible.
    private fun updateEmptyState(list: List<SearchModel>) {
        if(list.isEmpty()) {
            search_recycler_view.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        }else{
            search_recycler_view.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // First load of recommendations for the initial grid.
        viewModel.loadRecommendedAnchors()
    }

    override fun requestLayoutId(): Int = R.layout.search_activity

    override fun isToolBarEnable(): Boolean = false

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Enter and the hardware search key search with the stored keyword, and the event is still
        // passed to super, so both branches return the same thing.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
            //回车键 & 搜索键
            viewModel.search(keyword)
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun observeLiveData() {
        //搜索结果
        viewModel.setSearchResultListener(object : SearchViewModel.SearchResultListener {
            override fun onSearchResult(list: List<SearchModel>) {
                // Each result set swaps in the linear layout and the results adapter, replaces its
                // data and hides the recommendation tip.
                search_recycler_view.layoutManager = layoutManager2
                search_recycler_view.adapter = searchAdapter
                searchAdapter.setNewData(list)
                search_tip?.visibility = View.GONE
                updateEmptyState(list)

            }
        })

        //推荐列表
        viewModel.searchRecommendedData.observe(this, Observer { it ->
            if (!it.isNullOrEmpty()) {
                // Null or empty recommendation lists are ignored, so whatever is shown stays as it
                // is.
                search_recycler_view.layoutManager = layoutManager1
                search_recycler_view.adapter = searchRecommendAdapter
                searchRecommendAdapter.setNewData(it)
                search_tip?.visibility = View.VISIBLE
            }
        })
        //关注结果
        viewModel.setFollowResultListener(object : SearchViewModel.FollowResultListener {
            // The Type picks the adapter. For example, following row 2 of the results sets
            // searchAdapter.data[2].isFollow to true and redraws only that item.
            override fun onFollowResult(searchModel: SearchModel, position: Int, type: Type) {
                if (type == Type.SearchType) {
                    (searchAdapter.data[position] as SearchModel).isFollow = true
                    searchAdapter.notifyItemChanged(position)
                } else if (type == Type.SearchRecommendType) {
                    (searchRecommendAdapter.data[position] as SearchModel).isFollow = true
                    searchRecommendAdapter.notifyItemChanged(position)
                }
            }
        })
    }
    // Tags which list a follow request came from so the callback can update the correct adapter.
    enum class Type {
        SearchRecommendType,
        SearchType
    }
}
