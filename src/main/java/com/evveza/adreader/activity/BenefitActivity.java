package com.evveza.adreader.activity;

public class BenefitActivity {
}
