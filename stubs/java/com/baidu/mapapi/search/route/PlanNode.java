/*
 * Stand-in for the Baidu map SDK's route plan node (com.baidu.mapapi.search.route.PlanNode), which
 * no package registry serves. The app only declares fields of this type and never creates or asks
 * one, so the stand-in has no members.
 */
package com.baidu.mapapi.search.route;

public class PlanNode {
}
