/*
 * Lets the user pick up to three chat abilities from a set of tags and returns the choice to the
 * calling screen. The id-to-name map comes from the "cache_ability" cache entry when that entry
 * holds a non-empty JSON object. Otherwise the presenter loads the map and hands it back through
 * showInfoMap or showError. showInfoMap fills two parallel lists, names and ids, in the same order
 * the tag adapter uses, so a selected tag position indexes both lists. The commit button turns the
 * selected positions into result extras.
 */
package com.lorrizo.chat.ui.person;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.ui.person.presenter.AbilityPresenter;
import com.lorrizo.chat.ui.person.view.ProfileMapView;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.wdiget.FlowLayout.FlowLayout;
import com.lorrizo.chat.wdiget.FlowLayout.TagAdapter;
import com.lorrizo.chat.wdiget.FlowLayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AbilityActivity extends BaseActivity<AbilityPresenter> implements ProfileMapView{

    private ImageView backButton;
    private TextView commitButton;
    private TagFlowLayout tagFlowLayout;
    /**
     * Ability ids are the keys and display names the values, held in shuffled order and rebuilt on
     * every showInfoMap call.
     */
    private Map<String, String> tagMap;
    /**
     * Tag texts, where position i pairs with position i of abilityIds.
     */
    private List<String> abilityNames;
    private List<String> abilityIds;

    private void initViews() {
        backButton   = (ImageView) findViewById(R.id.iv_back);
        commitButton = (TextView)  findViewById(R.id.tv_commit);
        tagFlowLayout= (TagFlowLayout)    findViewById(R.id.tagflowlayout);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The set holds tag positions, which are valid indices into both lists because the
                // adapter was built from abilityNames.
                Set<Integer> selectedList = tagFlowLayout.getSelectedList();
                if (selectedList.size()==0) {
                    ToastUtils.show(AbilityActivity.this, "请选择聊天能力");
                    return;
                }
                // Each entry is followed by its separator, so two picks give "nameA/nameB/" and
                // "idA,idB," with a trailing separator.
                StringBuffer buffer = new StringBuffer();
                StringBuffer sb2 = new StringBuffer();
                for (Integer index:selectedList) {
                    buffer.append(abilityNames.get(index));
                    buffer.append("/");
                    sb2.append(abilityIds.get(index));
                    sb2.append(",");
                }
                Intent i = new Intent();
                i.putExtra("ability",buffer.toString());
                i.putExtra("abilityid",sb2.toString());
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    protected void initData2() {

        initViews();

        String cache_ability = CacheManager.getInstance(this).get("cache_ability");
        // An empty value or an empty JSON object counts as no cache, so the abilities are fetched
        // instead of parsed.
        if (StringUtils.isEmpty(cache_ability) || cache_ability.equals("{}")) {
            presenter.loadAbility();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            try {
                JSONObject object1 = new JSONObject(cache_ability);
                Iterator<String> keys = object1.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    // Every value is read as a string, which gives an id-to-name map of the same
                    // shape the presenter delivers.
                    map.put(next, object1.getString(next));
                }
                showInfoMap(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected AbilityPresenter createPresenter() {
        return new AbilityPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ability;
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(this, errorMsg);
    }

    @Override
    public void showInfoMap(Map<String, String> infoList) {
        // Null or empty input returns early and leaves any tags already shown unchanged.
        if (infoList == null || infoList.size() == 0) {
            return;
        }
        // random comparator shuffles the tag order
        tagMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                int a = (int)(Math.random()*10)-(int)(Math.random()*10);
                // Returns the difference of two random digits 0–9, for example 7 - 3 = 4, and
                // turns a tie into 1. It therefore never returns 0, so no key is merged as a
                // duplicate and every entry lands in a random place.
                return a == 0 ? 1 : a;
            }
        });
        tagMap.putAll(infoList);

        abilityNames = new ArrayList<>();
        abilityIds = new ArrayList<>();
        // A single pass over the shuffled map fills names and ids together, which keeps the two
        // lists aligned.
        for (Map.Entry<String, String> entdata: tagMap.entrySet()) {
            abilityNames.add(entdata.getValue());
            abilityIds.add(entdata.getKey());
        }

        tagFlowLayout.setMaxSelectCount(3);
        tagFlowLayout.setAdapter(new TagAdapter<String>(abilityNames) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(AbilityActivity.this)
                        .inflate(R.layout.item_flow_ability, tagFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });
    }
}
