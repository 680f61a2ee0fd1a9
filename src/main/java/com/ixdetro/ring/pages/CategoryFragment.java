package com.ixdetro.ring.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixdetro.ring.R;
import com.ixdetro.ring.base.Cache;

/**
 * The category tab: the catalog's categories by name. A tap opens CategoryActivity on one.
 */
public class CategoryFragment extends Fragment {
    /**
     * The catalog's columns in Cache's order, and their names as CategoryActivity titles them.
     */
    static final String[] IDS = {Cache.ID_NEW, Cache.ID_RING, Cache.ID_VI, Cache.ID_LH, Cache.ID_US, Cache.ID_MS, Cache.ID_CAO};
    static final String[] NAMES = {"新品", "闹钟", "影视", "搞笑", "欧美日韩", "短信", "潮流"};

    /**
     * The tab takes no parameters.
     */
    public static CategoryFragment newInstance(String param1, String param2) {
        return new CategoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_category, container, false);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, NAMES));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getContext(), CategoryActivity.class);
            intent.putExtra("category", IDS[position]);
            startActivity(intent);
        });
        return list;
    }
}
