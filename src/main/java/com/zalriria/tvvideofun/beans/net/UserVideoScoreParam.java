/*
 * Declares an empty parameter type with no fields, accessors or behavior.
 */
package com.zalriria.tvvideofun.beans.net;

public class UserVideoScoreParam {

}
