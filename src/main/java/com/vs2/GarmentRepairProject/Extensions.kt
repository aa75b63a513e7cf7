/*
 * Regroups a string's non-space characters into blocks of four, e.g. "12345678 9" becomes "1234
 * 5678 9".
 */
package com.vs2.GarmentRepairProject

fun String.asBarCode(): String {
    var result = ""
    var count = 0
    for (c in this.replace(" ", "")) {
        result += c
        count++
        if ((count % 4) == 0) {
            result += " "
        }
    }
    return result.trim()
}
