// Stand-in for Umeng's update SDK: the description of an available update (never one here).
package com.umeng.update;

public class UpdateResponse {
}
