/*
 * Lays out category covers as a two-column grid built in code, and opens a category's ring list
 * when a cover is tapped. Categories arrive through newInstance's argument bundle; initView
 * creates one CategoryCoverItem per category in the same order, so initListener and initCoverImage
 * pair them by index. Cover images load only when onDisPlay is called, through the activity's
 * shared image fetcher. Page analytics are switched off by overriding both base steps with empty
 * bodies.
 */
package com.ixdetro.ring.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixdetro.libary.http.AsyncHttpClient;
import com.ixdetro.libary.model.ImageFile;
import com.ixdetro.libary.util.Uiutils;
import com.ixdetro.ring.R;
import com.ixdetro.ring.activity.MainActivity;
import com.ixdetro.ring.model.Category;
import com.ixdetro.ring.model.Ring;
import com.ixdetro.ring.ui.CategoryCoverItem;

import java.util.ArrayList;

public class CategoryFragment extends AbstractRingFragment<MainActivity> implements IPagerFragmentDisplay
{
    /**
     * Only the 300:247 ratio of these two values matters; it sets each cover's height from its
     * width.
     */
    private static final int ImageViewW=300;//跟实际大小无关，为了防止不同分辨率产生误差
    private static final int ImageViewH=247;//跟实际大小无关，为了防止不同分辨率产生误差
    protected static final String KEY = "key";

    private LinearLayout main_lay;
    private ArrayList<Category> categories;
    private ArrayList<CategoryCoverItem> categoryCoverItems;
    private int gridItemRowW;
    private int gridItemRowH;

    public static CategoryFragment newInstance(ArrayList<Category> categories)
    {
        CategoryFragment f = new CategoryFragment();

        Bundle bld = new Bundle();
        bld.putParcelableArrayList(KEY, categories);
        f.setArguments(bld);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        categories = getArguments().getParcelableArrayList(KEY);
        // The fetcher's placeholder is set only on a fresh creation, not when restoring from saved
        // state.
        if (savedInstanceState == null)
            getMainActivity().getmImageFetcher().setLoadingImage(R.drawable.category_cover_default);
    }


    @Override
    public void initView(View v)
    {
        categoryCoverItems = new ArrayList<CategoryCoverItem>();
        main_lay = v.findViewById(R.id.root_main_lay);

        // Rows round up: 5 categories give remainder 1 and rowNum 3, the last row holding one
        // cover, so the number of items created always equals the number of categories.
        int num = categories.size();
        int remainder = num % 2;
        int rowNum = num / 2 + remainder;

        // Two covers share the screen width minus 30dp of margins. On a 1080px display where 30dp
        // is 90px, width = (1080 - 90) / 2 = 495 and height = (int)(495 / 300f * 247) = 407.
        gridItemRowW = (getMainActivity().getDisplayW() - Uiutils.dip2px(context, 30)) / 2;
        gridItemRowH = (int)(gridItemRowW / (float)ImageViewW * ImageViewH);

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rowParams.setMargins(0, Uiutils.dip2px(context, 10), 0, 0);

        // All covers share these LayoutParams objects; the right-hand cover differs only by a 10dp
        // left margin.
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(gridItemRowW, gridItemRowH);
        LinearLayout.LayoutParams leftParams  = new LinearLayout.LayoutParams(gridItemRowW, gridItemRowH);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(gridItemRowW, gridItemRowH);
        rightParams.setMargins(Uiutils.dip2px(context, 10), 0, 0, 0);

        for (int i = 0; i < rowNum; i++)
        {
            LinearLayout rowItem = new LinearLayout(context);
            rowItem.setLayoutParams(rowParams);

            int col = 2;
            if (i == rowNum - 1 && remainder == 1)
                col = 1;

            for (int j = 0; j < col; j++)
            {
                CategoryCoverItem itemV = new CategoryCoverItem(context);
                if (j == 0)
                    itemV.setLayoutParams(leftParams);
                else
                    itemV.setLayoutParams(rightParams);
                itemV.getCover().setLayoutParams(coverParams);
                rowItem.addView(itemV);
                categoryCoverItems.add(itemV);
            }
            main_lay.addView(rowItem);
        }
    }

    @Override
    public void initListener()
    {
        for (int i = 0; i < categoryCoverItems.size(); i++)
        {
            // Final local copy so each click listener captures its own category.
            final Category category = categories.get(i);
            CategoryCoverItem itemV = categoryCoverItems.get(i);
            
            itemV.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // Opens the category's ring list with an empty starting list, pushed onto the
                    // back stack.
                    getMainActivity().addFragmentAddStack(TitleListCategoryFragment.newInstance(new ArrayList<Ring>(), category));
                }
            });
        }
    }

    @Override
    public void initData()
    {

    }

    private void initCoverImage()
    {
        for (int i = 0; i < categoryCoverItems.size(); i++)
        {
            Category category = categories.get(i);
            CategoryCoverItem itemV = categoryCoverItems.get(i);
            itemV.setTitle(category.getName());

            // The cached file is named by the cover id's hash code, so equal ids reuse one file;
            // the image is sized to the grid cell and compressed as PNG.
            ImageFile imageFile = new ImageFile(getMainActivity().getCacheDirPath(), "" + category.getCoverid().hashCode());
            imageFile.setImageWH(gridItemRowW, gridItemRowH);
            imageFile.setCompressFormat(Bitmap.CompressFormat.PNG);
            imageFile.setDownUrl(category.getCoverid());
            getMainActivity().getmImageFetcher().loadImage(imageFile,itemV.getCover());
        }
        // Marks the layout as having loaded its covers; onDisPlay reads this tag.
        main_lay.setTag(true);
    }
    
    @Override
    protected void initHeadView(View headView)
    {

    }

    @Override
    public AsyncHttpClient getAsyncHttpClient()
    {
        return getMainActivity().getClient();
    }

    @Override
    public MainActivity getMainActivity()
    {
        return (MainActivity) getActivity();
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.fg_category_grid, container, false);
    }

    @Override
    public void onDisPlay()
    {
        // Covers load when the tag is unset or holds anything other than the string "false".
        if (main_lay.getTag() == null || !main_lay.getTag().equals("false"))
            initCoverImage();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void addPageAnalytic()
    {
    }
    @Override
    protected void sendPageAnalytic()
    {
    }
    @Override
    public String getID()
    {
        return null;
    }

    @Override
    public String getPageName()
    {
        return "cate_list";
    }
}
