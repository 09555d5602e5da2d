package com.galmeto.base.bean;

/**
 * The name the manager-list call of the live service gives to ManagerModel.
 */
public class MangerModel extends ManagerModel {
}
