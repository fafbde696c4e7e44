/*
 * Pages and tab titles follow the order of the cities list: page i is a FragmentSelectPlusRegion
 * built from city i's id and getFaName value, and its title is that same name.
 */
package com.galtaria.anif.plus.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galtaria.anif.plus.ObjectsClasses.CitiesObject;
import com.galtaria.anif.plus.StoresListFragments.FragmentSelectPlusRegion;

import java.util.List;

/**
 * One page per city; each page lists the regions of its city. Tab titles are the cities' names.
 */
public class VPCityRegionAdapter extends FragmentPagerAdapter {

    private List<CitiesObject> cities;

    public VPCityRegionAdapter(FragmentManager fm, List<CitiesObject> cities) {
        super(fm);
        this.cities = cities;
    }

    @Override
    public Fragment getItem(int position) {
        CitiesObject city = cities.get(position);
        return FragmentSelectPlusRegion.newInstance(city.getId(), city.getFaName());
    }

    @Override
    public int getCount() {
        // There is one page per city; an empty list gives no pages.
        return cities.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return cities.get(position).getFaName();
    }
}
