package app.resources;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.yhzrpyw.fenvonix.mumu.R;

@RunWith(RobolectricTestRunner.class)
public class StringResourceIdsTest {

  @Test
  public void generatedRKeepsThePinnedIdsAndResolvesThem() {
    Context context = RuntimeEnvironment.getApplication();
    assertEquals(StringResourceIds.app_name, R.string.app_name);
    assertEquals("游戏", context.getString(StringResourceIds.app_name));
  }
}
