package lib.app.base.api.helper

/** The API helper that CartoonModel keeps a field of; nothing calls a member of it. */
class ApiHelper
