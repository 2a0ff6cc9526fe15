package com.privotec.ttplugins.adproviders

/**
 * Consent read from the app's privacy map, where each flag is 1 for yes. An absent key counts as
 * no; "version" is passed on as text and stays null when absent.
 */
class TTPConsentData(privacyMap: HashMap<String, Int>) {
    val gotConsent = privacyMap["gotConsent"] == 1
    val isUA = privacyMap["isUA"] == 1
    val tagForChildDirectedTreatment = privacyMap["tagForChildDirectedTreatment"] == 1
    val isInEU = privacyMap["isInEU"] == 1
    val version: String? = privacyMap["version"]?.toString()
    private val isCcpa = privacyMap["isCcpaJurisdiction"] == 1

    fun isCcpaJurisdiction(): Boolean {
        return isCcpa
    }
}
