/*
 * Supplies email address suggestions for an auto-complete dropdown. MyFilter builds candidates
 * from emailSuffix, and publishResults stores them in mList, which getCount, getItem and getView
 * then read, so nothing is shown until a filter pass has run. Each row view caches its TextView in
 * a ViewHolder kept in its tag.
 */
package cn.zenrevik.ui.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.zenrevik.live.R;

import java.util.ArrayList;
import java.util.List;

public class SuggestAdapter extends ArrayAdapter implements Filterable {

   // 下拉显示的结果list
   List mList;
   private Context mContext;
   private LayoutInflater tempInflater;

   // 邮箱后缀数组 可扩展
   public static final String[] emailSuffix = {"@qq.com", "@163.com", "@126.com", "@sina.com", "@sohu.com", "@gmail.com", "@139.com"};

   // 输入含@时，将第一个@前的文本拼接在匹配的后缀前；若无@，则不显示
   private SuggestAdapter.MyFilter mFilter;

   /**
    * resId goes only to ArrayAdapter; getView always inflates drop_list_item.
    */
   public SuggestAdapter(Context context, int resId) {
      super(context, resId);
      mContext = context;
      tempInflater = LayoutInflater.from(mContext);
   }

   @Override
   public int getCount() {
      // mList stays null until the first publishResults, so no rows are reported before any
      // filtering.
      if (null == mList) {
         return 0;
      }
      return mList.size();
   }

   @Override
   public Filter getFilter() {
      if (mFilter == null) {
         mFilter = new MyFilter(this);
      }
      return mFilter;
   }

   // 按@及其后的输入（忽略大小写）匹配邮箱后缀，生成下拉列表
   class MyFilter extends Filter {
      final SuggestAdapter adapter;
      MyFilter(SuggestAdapter adapter){
         this.adapter =adapter;
      }

      @SuppressLint("DefaultLocale")
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
         FilterResults filterResults = new FilterResults();
         List list = new ArrayList();
         // Null or empty input yields an empty list, never null.
         if (constraint != null && constraint.length() != 0) {
            String inputText = constraint.toString();
            int index = inputText.indexOf("@");
            if (index != -1) {
               String suffixText = inputText.substring(index).toLowerCase();
               for (String s : emailSuffix) {
                  if (s.startsWith(suffixText)) {
                     list.add(inputText.substring(0, index) + s);
                  }
               }
            }
         }else{
            list = new ArrayList();
         }
         filterResults.values = list;
         filterResults.count = list.size();

         return filterResults;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
         // With zero results mList still becomes the empty list, and invalidation tells the
         // dropdown its data is gone rather than merely changed.
         adapter.mList = (List) results.values;
         if(results.count > 0){
            adapter.notifyDataSetChanged();
         }else{
            adapter.notifyDataSetInvalidated();
         }

      }
   }

   @Override
   public Object getItem(int position) {
      if (null == mList) {
         return null;
      }
      return (String) mList.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Ids are positions, so they shift whenever a new filter result replaces mList.
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {

      ViewHolder holder = null;
      // A recycled row already holds its ViewHolder in its tag, so findViewById runs only for
      // newly inflated rows.
      if (convertView == null) {
         holder = new ViewHolder();
         convertView = tempInflater.inflate(R.layout.drop_list_item, null);
         holder.downItem = (TextView) convertView.findViewById(R.id.down_item);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder) convertView.getTag();
      }
      holder.downItem.setText((CharSequence) mList.get(position));
      return convertView;
   }
   private class ViewHolder {
      public TextView downItem;
   }
}
