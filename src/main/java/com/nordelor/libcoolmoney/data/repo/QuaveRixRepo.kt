package com.nordelor.libcoolmoney.data.repo

import lib.money.MoneyApi

/** The money server's data, reached through its client. */
class QuaveRixRepo(val api: MoneyApi)
