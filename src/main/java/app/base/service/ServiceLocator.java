package app.base.service;

public class ServiceLocator {
}
