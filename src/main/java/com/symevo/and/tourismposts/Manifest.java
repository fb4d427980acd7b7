/*
 * Holds the package's C2D_MESSAGE permission name as a constant in a nested permission class.
 */
package com.symevo.and.tourismposts;

public final class Manifest  {                             
    public static final class permission {
        public static final String C2D_MESSAGE= "com.symevo.and.tourismposts.permission.C2D_MESSAGE";
    }
}
