/*
 * Groups a list of Rule entries with a sign points string and a todaySign flag.
 */
package com.beldador.smartpark.api

data class PointsRule(val rule: List<Rule>,val signPoints :String,val todaySign :Boolean)
