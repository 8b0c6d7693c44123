/*
 * Inflates the personal page's layout with no parent inside a plain AppCompatActivity and binds it
 * through the generated binding class, whose bind looks up each view by id and throws when one is
 * missing; the test then sets the settings cell's title through its custom cell.
 */
package com.evveza.adreader.ui.main.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.databinding.ModuleFragmentMainPersonalBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The personal page's layout inflates with every view its binding class looks up. */
@RunWith(RobolectricTestRunner.class)
public class PersonalLayoutTest {

    @Test
    public void layoutBindsEveryViewOfTheBinding() {
        // The activity serves only as a themed context for inflation.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.module_fragment_main_personal, null);
        ModuleFragmentMainPersonalBinding binding = ModuleFragmentMainPersonalBinding.bind(root);
        assertNotNull(binding.personRecAd7);
        // An empty description still leaves the cell's title view set.
        binding.personCellSetting.setTitleAndDes("设置", "");
        assertEquals("设置", ((android.widget.TextView) binding.personCellSetting.findViewById(R.id.list_custom_cell_title)).getText().toString());
    }
}
