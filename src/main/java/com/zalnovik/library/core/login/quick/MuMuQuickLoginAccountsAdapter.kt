/*
 * Shows quick-login accounts in a RecyclerView, binding each row from an owned item list plus one
 * shared edit-mode flag. Callers replace the list with setItems, redraw after changing item flags
 * with updateItems, drop a row with removeItem, or toggle edit mode. Views are inflated and found
 * by resource name through MR. Row taps go to the item listener and arrow taps to the option
 * listener, both ignored while the item is loading or blocked.
 */
package com.zalnovik.library.core.login.quick

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalnovik.library.account.MuMuHubAccount
import com.zalnovik.library.utils.MR
import com.zalnovik.library.utils.onClick
import com.zalnovik.library.utils.showOrGone
import com.zalnovik.library.utils.startAnim
import com.zalnovik.library.utils.stopAnim

class MuMuQuickLoginAccountsAdapter constructor(
    private val mOnItemClickListener: (MuMuQuickLoginAccountItem) -> Unit,
    private val mOnOptionClickListener: (MuMuQuickLoginAccountItem) -> Unit
) : RecyclerView.Adapter<MuMuQuickLoginAccountsAdapter.VH>() {

    /**
     * Owned copy that setItems clears and refills, so later changes to the caller's list do not
     * show here.
     */
    private val mItemData = mutableListOf<MuMuQuickLoginAccountItem>()

    /**
     * Read by every bound row: it swaps the arrow for a delete icon and hides the last-login tag.
     */
    private var mEditMode = false

    override fun getItemCount(): Int {
        return mItemData.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<MuMuQuickLoginAccountItem>) {
        mItemData.clear()
        mItemData.addAll(items)
        notifyDataSetChanged()
    }


    /**
     * Item flags such as isLoading change outside the adapter, so callers run this after setting
     * them to rebind all rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateItems() {
        notifyDataSetChanged()
    }


    fun removeItem(item: MuMuQuickLoginAccountItem) {
        // Data-class equality compares only account and shareAccount, so an item with different
        // flags still matches; only the first match is removed.
        val idx = mItemData.indexOfFirst {
            it == item
        }
        if (idx != -1) {
            mItemData.removeAt(idx)
            notifyItemRemoved(idx)
        }
    }

    fun setEditMode(enable: Boolean) {
        mEditMode = enable

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(
            MR.getIdentifier("layout", "mumu_sdk_item_login_quick_account"),
            parent,
            false
        )
        // Looks up each child view once per holder, so bind only sets values.
        val binding = ZalnoVikItemLoginQuickAccountBinding().apply {
            this.root = view
            this.avatar = view.findViewById(MR.getIdentifier("id", "avatar"))
            this.account = view.findViewById(MR.getIdentifier("id", "account"))
            this.arrow = view.findViewById(MR.getIdentifier("id", "arrow"))
            this.loading = view.findViewById(MR.getIdentifier("id", "loading"))
            this.lastLoginTag = view.findViewById(MR.getIdentifier("id", "lastLoginTag"))
        }
        return VH(binding);
    }

    // Views of one account row, looked up by resource name
    class ZalnoVikItemLoginQuickAccountBinding {
        lateinit var account: TextView
        lateinit var arrow: ImageView
        lateinit var avatar: ImageView
        lateinit var lastLoginTag: View
        lateinit var loading: ImageView
        lateinit var root: View
    }

    inner class VH constructor(private val mBinding: ZalnoVikItemLoginQuickAccountBinding) :
        RecyclerView.ViewHolder(mBinding.root) {

        @SuppressLint("ResourceType", "UseCompatLoadingForDrawables")
        fun bind(position: Int) {
            // Click handlers below capture this item, so each rebind points them at whatever item
            // now sits at this position.
            val item = mItemData[position]

            mBinding.account.text = item.nickName
            // Any other login type, including -1 from an empty item, gets the email icon.
            if (item.loginType == MuMuHubAccount.LoginType.GOOGLE) {
                mBinding.avatar.setImageResource(
                    MR.getIdentifier("drawable", "mumu_sdk_icon_google")
                )
            } else {
                mBinding.avatar.setImageResource(
                    MR.getIdentifier("drawable", "mumu_sdk_icon_email")
                )
            }

            if (mEditMode) {
                mBinding.arrow.setImageResource(
                    MR.getIdentifier("drawable", "mumu_sdk_icon_delete")
                )
            } else {
                mBinding.arrow.setImageResource(
                    MR.getIdentifier("drawable", "mumu_sdk_icon_arrow_right")
                )
            }

            // Arrow and spinner never show together; stopAnim in the else branch keeps a recycled
            // holder from carrying an animation started for an earlier item.
            mBinding.arrow.showOrGone(!item.isLoading)
            mBinding.loading.showOrGone(item.isLoading)
            if (item.isLoading) {
                mBinding.loading.startAnim(
                    MR.getIdentifier("anim", "mumu_sdk_rotate_loop")
                )
            } else {
                mBinding.loading.stopAnim()
            }

            // Blocked rows are dimmed; both branches set all three alphas so a recycled row never
            // keeps an earlier item's fading.
            if (item.isBlock) {
                mBinding.avatar.alpha = 0.5f;
                mBinding.account.alpha = 0.35f;
                mBinding.arrow.alpha = 0.35f;
            } else {
                mBinding.avatar.alpha = 1f;
                mBinding.account.alpha = 1f;
                mBinding.arrow.alpha = 1f;
            }

            // Shown only for the last-login item, and never in edit mode.
            mBinding.lastLoginTag.showOrGone(item.isLastLogin && !mEditMode)

            // The flags are checked at tap time, so a row that starts loading after binding
            // already ignores taps, even before updateItems redraws it.
            mBinding.arrow.onClick {
                if (!item.isLoading && !item.isBlock) {
                    mOnOptionClickListener.invoke(item)
                }
            }
            mBinding.root.onClick {
                if (!item.isLoading && !item.isBlock) {
                    mOnItemClickListener.invoke(item)
                }
            }
        }
    }
}
