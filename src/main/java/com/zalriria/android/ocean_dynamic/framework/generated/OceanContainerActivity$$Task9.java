/*
 * Empty subclass of OceanContainerActivity; it inherits all behavior unchanged.
 */
package com.zalriria.android.ocean_dynamic.framework.generated;

import com.zalriria.android.ocean_dynamic.framework.OceanContainerActivity;

public class OceanContainerActivity$$Task9 extends OceanContainerActivity {

}
