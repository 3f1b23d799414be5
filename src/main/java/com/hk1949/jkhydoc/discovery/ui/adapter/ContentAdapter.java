/*
 * Backs an outer list in which each row is one discovery content type, holding an inner list or
 * grid of that type's items plus change and more controls. getView picks one of seven builders by
 * the type's name. Each builder inflates its own layout, caches widgets in a ViewHolder, wraps the
 * type's item list from the shared map in a new inner adapter and wires click listeners. Every
 * click goes to a single OnContentEventListener, keyed by the type's getPosition value rather than
 * the row index. The types list and the data map are stored as passed in, so each bind reads their
 * current contents.
 */
package com.hk1949.jkhydoc.discovery.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.model.DiscoveryContentType;

import java.util.List;
import java.util.Map;

public class ContentAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Row order: outer row N is mContentTypes.get(N), which also gives that row's view type and
     * its key into mContentDataMap.
     */
    private List<DiscoveryContentType> mContentTypes;
    /**
     * Item lists per type, raw-typed so one map can feed whichever inner adapter a type needs; the
     * row count comes from this map's size, not from mContentTypes.
     */
    private Map<DiscoveryContentType, List> mContentDataMap;

    /**
     * May stay null; every click handler checks it when the click happens, so a listener set after
     * rows are built still gets events.
     */
    private OnContentEventListener mOnContentEventListener;

    public ContentAdapter(Context context, List<DiscoveryContentType> contentTypes,
                          Map<DiscoveryContentType, List> contentDataMap) {
        mContext = context;
        mContentTypes = contentTypes;
        mContentDataMap = contentDataMap;
    }

    @Override
    public int getCount() {
        // Rows are counted from the map but looked up in mContentTypes, so the map must not hold
        // more entries than the types list; with 3 types and 2 map entries only the first 2 types
        // are shown.
        return mContentDataMap.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the item list stored for this row's type, or null when the map has no entry for
        // it.
        return mContentDataMap.get(mContentTypes.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call may rebuild the row; the builders bind data and listeners even when
        // convertView is recycled.
        View view = getViewByContentType(position, convertView, parent);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires at least one view type, so an empty map still reports 1 rather than 0.
        return Math.max(1, mContentDataMap.size());
    }

    @Override
    public int getItemViewType(int position) {
        // ListView expects this value in the range 0 to getViewTypeCount() minus 1, so every shown
        // type's getPosition must be below the map size; with 4 map entries the values must be 0
        // to 3. A recycled convertView is only offered to rows of the same view type, which keeps
        // one layout's row from reaching another builder as long as differently named types never
        // share a getPosition.
        return mContentTypes.get(position).getPosition();
    }

    public void setOnContentEventListener(OnContentEventListener onContentEventListener) {
        mOnContentEventListener = onContentEventListener;
    }

    // 根据内容的类别获取视图
    private View getViewByContentType(int position, View convertView, ViewGroup parent) {
        View rv = null;
        // Matching below is on the exact name string, tested in a fixed order; the first label
        // that equals the name wins.
        DiscoveryContentType contentType = mContentTypes.get(position);

        if ("临床指南".equals(contentType.getName())) {
            rv = getDocumentsView(position, convertView, parent);
        } else if ("临床病例".equals(contentType.getName())) {
            rv = getCasesView(position, convertView, parent);
        } else if ("健康课堂".equals(contentType.getName())) {
            rv = getLessonsView(position, convertView, parent);
        } else if ("药品字典".equals(contentType.getName())) {
            rv = getDrugDictsView(position, convertView, parent);
        } else if ("疾病百科".equals(contentType.getName())) {
            rv = getDiseasesView(position, convertView, parent);
        } else if ("健康教育".equals(contentType.getName())) {
            rv = getHealthEducateView(position, convertView, parent);
        } else if ("项目解读".equals(contentType.getName())) {
            rv = getProjectReadView(position, convertView, parent);
        } else {
            // Fallback for a name matching none of the seven labels: a new empty TextView each
            // time, with convertView ignored.
            rv = new TextView(mContext);
        }

        return rv;
    }

    // 临床指南视图
    private View getDocumentsView(final int position, View convertView, ViewGroup parent) {
        // position is final so the listeners below can capture it; they are reattached on every
        // bind, so a recycled row reports its new position rather than the one it was first
        // inflated for.
        ViewHolder holder = null;
        // Inflation and findViewById run only for a new row; a recycled convertView already
        // carries its holder as its tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_discovery_content_document, parent, false);
            holder.change = (LinearLayout) convertView.findViewById(R.id.ll_change);
            holder.more = (LinearLayout) convertView.findViewById(R.id.ll_more);
            // Typed as AbsListView so one holder field serves whichever list or grid widget each
            // layout declares.
            holder.content = (AbsListView) convertView.findViewById(R.id.lv_documents);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new inner adapter is built on every bind, so nothing from a previous bind of this row
        // carries over; the list is taken straight from the map and is null if the type has no
        // entry.
        final ContentDocumentAdapter documentAdapter = new ContentDocumentAdapter(mContext, mContentDataMap.get(mContentTypes.get(position)));
        holder.content.setAdapter(documentAdapter);

        holder.change.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnContentEventListener != null) {
                            // Sends the type's own getPosition value, not this row's index, so the
                            // listener identifies the type the same way getItemViewType does.
                            mOnContentEventListener.onChange(mContentTypes.get(position).getPosition());
                        }
                    }
                }
        );
        holder.more.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnContentEventListener != null) {
                            mOnContentEventListener.onMore(mContentTypes.get(position).getPosition());
                        }
                    }
                }
        );
        holder.content.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int contentPosition, long id) {
                        if (mOnContentEventListener != null) {
                            // contentPosition is the index inside the inner list, paired with the
                            // type value so the listener can find the tapped item in that type's
                            // list.
                            mOnContentEventListener.onContentClick(mContentTypes.get(position).getPosition(), contentPosition);
                        }
                    }
                }
        );
        // Only document rows forward download events; none of the other builders attach a listener
        // of this kind.
        documentAdapter.setOnDocumentEventListener(
                new ContentDocumentAdapter.OnDocumentEventListener() {
                    @Override
                    public void onDownloadDocument(int position) {
                        if (mOnContentEventListener != null) {
                            mOnContentEventListener.onDownloadDocument(position);
                        }
                    }
                }
        );

        return convertView;
    }

    // 病例视图
    private View getCasesView(final int position, View convertView, ViewGroup parent) {
        // Same steps as the document builder without the download hook; the inner list id differs
        // per layout, while ll_change and ll_more are looked up by the same ids in every layout.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_discovery_content_case, parent, false);
            holder.content = (AbsListView) convertView.findViewById(R.id.lv_cases);
            holder.change = (LinearLayout) convertView.findViewById(R.id.ll_change);
            holder.more = (LinearLayout) convertView.findViewById(R.id.ll_more);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Setting a new adapter on a recycled row replaces the one left by its previous bind.
        final ContentCaseAdapter contentCaseAdapter = new ContentCaseAdapter(mContext, mContentDataMap.get(mContentTypes.get(position)));
        holder.content.setAdapter(contentCaseAdapter);

        holder.change.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnContentEventListener != null) {
                            // A change tap carries no inner item index; only the type value is
                            // passed, and the listener decides what to reload.
                            mOnContentEventListener.onChange(mContentTypes.get(position).getPosition());
                        }
                    }
                }
        );
        holder.more.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnContentEventListener != null) {
                            mOnContentEventListener.onMore(mContentTypes.get(position).getPosition());
                        }
                    }
                }
        );
        holder.content.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int contentPosition, long id) {
                        if (mOnContentEventListener != null) {
                            // The outer row position is read again at click time through
                            // mContentTypes, so a click after the types list changes reports
                            // whatever type now sits at that index.
                            mOnContentEventListener.onContentClick(mContentTypes.get(position).getPosition(), contentPosition);
                        }
                    }
                }
        );

        return convertView;
    }

    // 课堂视图
    private View getLessonsView(final int position, View convertView, ViewGroup parent) {
        // Lessons use their own layout and inner widget id; the holder fields are filled the same
        // way as in the other builders.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_discovery_content_lesson, parent, false);
            holder.content = (AbsListView) convertView.findViewById(R.id.gv_lessons);
            holder.change = (LinearLayout) convertView.findViewById(R.id.ll_change);
            holder.more = (LinearLayout) convertView.findViewById(R.id.ll_more);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The type's raw list is handed over unchecked, so its elements must be what the lesson
        // adapter expects for this type.
        final ContentLessonAdapter contentLessonAdapter = new ContentLessonAdapter(mContext, mContentDataMap.get(mContentTypes.get(position)));
        holder.content.setAdapter(contentLessonAdapter);

        holder.change.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnContentEventListener != null) {
                            mOnContentEventListener.onChange(mContentTypes.get(position).getPosition());
                        }
                    }
                }
        );
        holder.more.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnContentEventListener != null) {
                            // A more tap also carries only the type value, matching the change
                            // handler above.
                            mOnContentEventListener.onMore(mContentTypes.get(position).getPosition());
                        }
                    }
                }
        );
        holder.content.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int contentPosition, long id) {
                        if (mOnContentEventListener != null) {
                            mOnContentEventListener.onContentClick(mContentTypes.get(position).getPosition(), contentPosition);
                        }
                    }
                }
        );

        return convertView;
    }

    // 药品字典视图
    private View getDrugDictsView(final int position, View convertView, ViewGroup parent) {
        // A drug dictionary row repeats the pattern: inflate on first use, reuse the tagged holder
        // afterwards.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_discovery_content_drug_dict, parent, false);
            holder.content = (AbsListView) convertView.findViewById(R.id.gv_drug_dicts);
            holder.change = (LinearLayout) convertView.findViewById(R.id.ll_change);
            holder.more = (LinearLayout) convertView.findViewById(R.id.ll_more);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Built per bind like the other inner adapters, from the list stored under this row's
        // type.
        final ContentDrugDictAdapter contentDrugDictAdapter = new ContentDrugDictAdapter(mContext, mContentDataMap.get(mContentTypes.get(position)));
        holder.content.setAdapter(contentDrugDictAdapter);

        holder.change.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnContentEventListener != null) {
                            mOnContentEventListener.onChange(mContentTypes.get(position).getPosition());
                        }
                    }
                }
        );
        holder.more.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnContentEventListener != null) {
                            mOnContentEventListener.onMore(mContentTypes.get(position).getPosition());
                        }
                    }
                }
        );
        holder.content.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int contentPosition, long id) {
                        if (mOnContentEventListener != null) {
                            // Item taps forward the type value and the inner index, never the row
                            // index.
                            mOnContentEventListener.onContentClick(mContentTypes.get(position).getPosition(), contentPosition);
                        }
                    }
                }
        );

        return convertView;
    }

    // 疾病百科视图
    private View getDiseasesView(final int position, View convertView, ViewGroup parent) {
        // Disease rows follow the same inflate-or-reuse flow as the other builders.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_discovery_content_disease, parent, false);
            holder.content = (AbsListView) convertView.findViewById(R.id.gv_diseases);
            holder.change = (LinearLayout) convertView.findViewById(R.id.ll_change);
            holder.more = (LinearLayout) convertView.findViewById(R.id.ll_more);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Unlike most builders this adapter is not final, since no listener here refers to it.
        NewContentDiseaseAdapter diseaseAdapter = new NewContentDiseaseAdapter(mContext, mContentDataMap.get(mContentTypes.get(position)));
        holder.content.setAdapter(diseaseAdapter);

        holder.change.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnContentEventListener != null) {
                            mOnContentEventListener.onChange(mContentTypes.get(position).getPosition());
                        }
                    }
                }
        );
        holder.more.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnContentEventListener != null) {
                            mOnContentEventListener.onMore(mContentTypes.get(position).getPosition());
                        }
                    }
                }
        );
        holder.content.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int contentPosition, long id) {
                        if (mOnContentEventListener != null) {
                            mOnContentEventListener.onContentClick(mContentTypes.get(position).getPosition(), contentPosition);
                        }
                    }
                }
        );

        return convertView;
    }

    // 健康教育视图
    private View getHealthEducateView(final int position, View convertView, ViewGroup parent) {
        // Health education rows are built the same way; only the layout and the inner list id
        // change.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_discovery_content_health_educate, parent, false);
            holder.content = (AbsListView) convertView.findViewById(R.id.lv_health_educate);
            holder.change = (LinearLayout) convertView.findViewById(R.id.ll_change);
            holder.more = (LinearLayout) convertView.findViewById(R.id.ll_more);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The inner adapter receives the list mapped to this row's type, which can be null if the
        // map lacks it.
        final ContentHealthEducateAdapter healthEducateAdapter = new ContentHealthEducateAdapter(mContext, mContentDataMap.get(mContentTypes.get(position)));
        holder.content.setAdapter(healthEducateAdapter);

        holder.change.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnContentEventListener != null) {
                            mOnContentEventListener.onChange(mContentTypes.get(position).getPosition());
                        }
                    }
                }
        );
        holder.more.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnContentEventListener != null) {
                            mOnContentEventListener.onMore(mContentTypes.get(position).getPosition());
                        }
                    }
                }
        );
        holder.content.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int contentPosition, long id) {
                        if (mOnContentEventListener != null) {
                            mOnContentEventListener.onContentClick(mContentTypes.get(position).getPosition(), contentPosition);
                        }
                    }
                }
        );

        return convertView;
    }

    // 项目解读视图
    private View getProjectReadView(final int position, View convertView, ViewGroup parent) {
        // Project rows share the holder class and the three listeners with every other builder.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_discovery_content_project_read, parent, false);
            holder.content = (AbsListView) convertView.findViewById(R.id.gv_projects);
            holder.change = (LinearLayout) convertView.findViewById(R.id.ll_change);
            holder.more = (LinearLayout) convertView.findViewById(R.id.ll_more);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Not final, as nothing below captures it; there is no extra hook for this type.
        ContentProjectInterpretateAdapter projectReadAdapter = new ContentProjectInterpretateAdapter(mContext, mContentDataMap.get(mContentTypes.get(position)));
        holder.content.setAdapter(projectReadAdapter);

        holder.change.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnContentEventListener != null) {
                            mOnContentEventListener.onChange(mContentTypes.get(position).getPosition());
                        }
                    }
                }
        );
        holder.more.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnContentEventListener != null) {
                            mOnContentEventListener.onMore(mContentTypes.get(position).getPosition());
                        }
                    }
                }
        );
        holder.content.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int contentPosition, long id) {
                        if (mOnContentEventListener != null) {
                            // All three handlers reach the listener only when one is set, so
                            // clicks before setOnContentEventListener are dropped.
                            mOnContentEventListener.onContentClick(mContentTypes.get(position).getPosition(), contentPosition);
                        }
                    }
                }
        );

        return convertView;
    }

    /**
     * Widget references for one row, stored as the row view's tag; the same class serves all seven
     * layouts, so which layout a holder came from depends only on the view type the row was
     * recycled under.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView name;

        AbsListView content;

        LinearLayout change;
        LinearLayout more;
    }

    /**
     * Row-level callbacks: onChange, onMore and onContentClick receive a type's getPosition value,
     * while onDownloadDocument receives the document adapter's own value.
     */
    public interface OnContentEventListener {
        void onChange(int position);

        void onMore(int position);

        /**
         * contentPosition is the tapped index within that type's inner list.
         */
        void onContentClick(int position, int contentPosition);

        void onDownloadDocument(int position);
    }
}
