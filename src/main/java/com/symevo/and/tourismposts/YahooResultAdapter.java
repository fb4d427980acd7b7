/*
 * Adapts a list of YahooItem search results to rows of yahoo_result_item, reusing rows through a
 * ViewHolder stored in the view tag. Each row shows name and reading, distance and address with an
 * optional parking icon, a coupon icon that opens its URL, and a text block of phone, category and
 * description. The caller swaps data with setList and then calls notifyDataSetChanged.
 */
package com.symevo.and.tourismposts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevo.and.tourismposts.data.YahooItem;

import java.util.List;

public class YahooResultAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and to start the coupon viewer, which is why an Activity is needed.
     */
    Activity ctx;
    List<YahooItem> list;


    public final void setList(final List<YahooItem> list) {
        this.list = list;
    }

    public final List<YahooItem> getList() {
        return list;
    }

    public YahooResultAdapter(final Activity ctx, List<YahooItem> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids change whenever the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A layout is inflated only when no recycled row is given; the holder saves repeated view
        // lookups.
        if (view == null) {
            view = ctx.getLayoutInflater().inflate(R.layout.yahoo_result_item, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = view.findViewById(R.id.yahoo_name);
            viewHolder.address = view.findViewById(R.id.yahoo_address);
            viewHolder.desc = view.findViewById(R.id.yahoo_desc);
            viewHolder.couponImg = view.findViewById(R.id.yahoo_coupon);
            view.setTag(viewHolder);
        }
        final ViewHolder holder = (ViewHolder) view.getTag();
        final YahooItem item = list.get(i);
        // Full-width parentheses wrap the reading, e.g. name A and reading a give "A（a）".
        holder.name.setText(item.getName() + "（" + item.getYomi() + "）");
        if (item.isHasParking()) {
            holder.address.setCompoundDrawablesWithIntrinsicBounds(R.drawable.parking, 0, 0, 0);
        } else {
            // recycled rows must not keep the parking icon
            holder.address.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Both branches set visibility so that a recycled row never shows the coupon of another
        // item; the listener is replaced on each bind to capture this item's URL.
        if (item.getCouponURL() != null) {
            holder.couponImg.setVisibility(View.VISIBLE);
            final String itemCounponURL = item.getCouponURL();
            holder.couponImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(itemCounponURL));
                    ctx.startActivity(intent);
                }
            });
        } else {
            holder.couponImg.setVisibility(View.GONE);
        }
        // For example, dist "1.25" and address X give "1.25km" on one line and X on the next.
        holder.address.setText(String.valueOf(item.getDist()) + "km" + "\n" + item.getAddress());
        final StringBuffer sb = new StringBuffer();
        // The phone is shown only if it has more than 5 characters; when it is skipped, a category
        // or description makes the text start with a newline.
        if (item.getTel().length() > 5) {
            sb.append("☎");
            sb.append(item.getTel());
        }
        if (item.getCategory().length() > 0) {
            sb.append("\n");
            sb.append(item.getCategory());
        }
        if (item.getDescription().length() > 0) {
            sb.append("\n");
            // fromHtml parses the markup, but appending to a StringBuffer keeps only its plain
            // text, so tags and styling are dropped.
            sb.append(Html.fromHtml(item.getDescription()));
        }
        holder.desc.setText(sb.toString());
        return view;
    }


    static class ViewHolder {
        protected TextView name;
        protected TextView address;
        protected ImageView couponImg;
        protected TextView desc;
    }
}
