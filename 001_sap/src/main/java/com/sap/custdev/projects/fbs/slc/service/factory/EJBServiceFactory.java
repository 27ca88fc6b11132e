package com.sap.custdev.projects.fbs.slc.service.factory;

/** SKELETON */
public class EJBServiceFactory {
}
