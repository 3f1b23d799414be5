// Stand-in for the app's customised EaseUI fork's EaseContactListFragment: a list of the contacts map (avatar, name,
// the fork's sex-and-age and info lines), sorted by initial letter then name, with a search box that filters by name.
// Avatars load through Universal-Image-Loader once the app has set it up.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lists contacts without letter section headers or a side index bar, unlike EaseUI's contact list.
 * The search here keeps names that contain the typed text anywhere, where EaseUI's filter matches
 * the start of a name.
 */
public class EaseContactListFragment extends Fragment {
    protected ListView listView;
    protected View titleBar;
    private EditText query;
    private ArrayAdapter<EaseUser> adapter;
    private Map<String, EaseUser> contactsMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_contact_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    protected void initView() {
        titleBar = getView().findViewById(R.id.ease_contact_title);
        listView = getView().findViewById(R.id.ease_contact_list);
        query = getView().findViewById(R.id.search_bar_view);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refresh();
            }
        });
    }

    protected void setUpView() {
        if (adapter == null) {
            adapter = new ArrayAdapter<EaseUser>(getActivity(), R.layout.ease_row_contact, R.id.ease_name) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    EaseUser user = getItem(position);
                    showAvatar(user.getAvatar(), (ImageView) view.findViewById(R.id.ease_avatar));
                    ((TextView) view.findViewById(R.id.ease_name)).setText(user.getNickname());
                    ((TextView) view.findViewById(R.id.ease_sex_age)).setText(user.getSexAndAge());
                    ((TextView) view.findViewById(R.id.ease_info)).setText(user.getUserInfo());
                    return view;
                }
            };
            listView.setAdapter(adapter);
        }
        refresh();
    }

    public void setContactsMap(Map<String, EaseUser> contactsMap) {
        this.contactsMap = contactsMap;
    }

    /**
     * The avatar from its URL when the app has set up the image loader; the default avatar meanwhile and otherwise.
     */
    private static void showAvatar(String url, ImageView view) {
        ImageLoader loader = ImageLoader.getInstance();
        if (url == null || !loader.isInited()) {
            view.setImageResource(R.drawable.ease_default_avatar);
            return;
        }
        loader.displayImage(url, view, new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ease_default_avatar)
                .showImageOnFail(R.drawable.ease_default_avatar).cacheInMemory(true).build());
    }

    private void refresh() {
        List<EaseUser> contacts = new ArrayList<>();
        String key = query.getText().toString().trim();
        if (contactsMap != null) {
            for (EaseUser user : contactsMap.values()) {
                EaseCommonUtils.setUserInitialLetter(user);
                if (String.valueOf(user.getNickname()).contains(key)) {
                    contacts.add(user);
                }
            }
        }
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(contacts, (a, b) -> {
            if (!a.getInitialLetter().equals(b.getInitialLetter())) {
                return "#".equals(a.getInitialLetter()) ? 1
                        : "#".equals(b.getInitialLetter()) ? -1 : a.getInitialLetter().compareTo(b.getInitialLetter());
            }
            // Names under the same letter are ordered by Chinese collation here, while EaseUI
            // compares nicknames with plain String.compareTo.
            return collator.compare(String.valueOf(a.getNickname()), String.valueOf(b.getNickname()));
        });
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(contacts);
        }
    }
}
