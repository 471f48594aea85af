/*
 * Navigation and dialog actions the splash presenter triggers as its startup chain ends.
 */
package com.dorrorel.ui.splash

import com.dorrorel.base.BaseMVPView

interface SplashView : BaseMVPView {

    fun showUpdateRequiredDialog()

    fun showOnboardingActivity()

    fun showVerifyPinCodeActivity()

    fun showDashboardActivity()

}
