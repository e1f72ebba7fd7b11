/*
 * Stand-in for JFreeReport 0.8's report class under its old package name com.jrefinery.report
 * (only org.jfree.report is served). The code only declares fields of this type; the reports
 * themselves are filled by DCSReportJfree8.
 */
package com.jrefinery.report;

public class JFreeReport
{
}
