// Stand-in for the EaseUI library's EaseChatExtendMenu: the grid of extra chat tools ("+" panel); a tapped item calls
// its listener with its item id.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EaseChatExtendMenu extends GridView {
    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    private static class Item {
        String name;
        int drawableRes;
        int itemId;
        EaseChatExtendMenuItemClickListener listener;
    }

    private final List<Item> items = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Item getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).itemId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView != null ? (TextView) convertView : new TextView(getContext());
            Item item = items.get(position);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 16, 0, 16);
            view.setText(item.name);
            view.setCompoundDrawablesWithIntrinsicBounds(0, item.drawableRes, 0, 0);
            return view;
        }
    };

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            Item item = items.get(position);
            setVisibility(GONE);
            if (item.listener != null) {
                item.listener.onClick(item.itemId, view);
            }
        });
    }

    /**
     * Package-private here, so code outside this package reaches it only through
     * EaseChatInputMenu.registerExtendMenuItem, while in EaseUI this method is public.
     */
    void registerMenuItem(String name, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        Item item = new Item();
        item.name = name;
        item.drawableRes = drawableRes;
        item.itemId = itemId;
        item.listener = listener;
        items.add(item);
        adapter.notifyDataSetChanged();
    }
}
