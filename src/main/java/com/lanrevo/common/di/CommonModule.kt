/*
 * Builds the Koin dependency graph for the shared code. One Supabase client is shared, with its
 * auth, functions and Postgrest plugins installed. Repositories are singletons, and view models
 * are factories that get new instances on each request. Every constructor argument comes from
 * get(), which Koin resolves by parameter type when the definition is first requested.
 * getCommonModules adds this module to the platform module so both load together.
 */
package com.lanrevo.common.di

import com.lanrevo.common.InvestusConfig
import com.lanrevo.common.core.getPlatformModule
import com.lanrevo.common.core.provideDispatcher
import com.lanrevo.common.data.repositories.AuthRepository
import com.lanrevo.common.data.repositories.ConfigRepository
import com.lanrevo.common.data.repositories.PaymentRepository
import com.lanrevo.common.data.repositories.UserRepository
import com.lanrevo.common.presentation.views.account.AccountViewModel
import com.lanrevo.common.presentation.views.account.ChangePasswordViewModel
import com.lanrevo.common.presentation.views.auth.ForgotPasswordViewModel
import com.lanrevo.common.presentation.views.auth.LoginViewModel
import com.lanrevo.common.presentation.views.dashboard.DashboardViewModel
import com.lanrevo.common.presentation.views.members.AddMemberViewModel
import com.lanrevo.common.presentation.views.members.MembersViewModel
import com.lanrevo.common.presentation.views.payments.viewmodels.DepositViewModel
import com.lanrevo.common.presentation.views.payments.viewmodels.MemberDepositsViewModel
import com.lanrevo.common.presentation.views.payments.viewmodels.TransactionsViewModel
import com.lanrevo.common.presentation.views.splash.SplashViewModel
import com.lanrevo.common.utils.SessionManager
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.functions.Functions
import io.github.jan.supabase.gotrue.GoTrue
import io.github.jan.supabase.postgrest.Postgrest
import org.koin.core.module.Module
import org.koin.dsl.module

val commonModules = module {
    // This is a factory, so provideDispatcher runs again on every injection rather than being
    // cached.
    factory { provideDispatcher() }

    // Koin creates this client on first request and then reuses it for the rest of the container's
    // life.
    single {
        createSupabaseClient(
            supabaseUrl = InvestusConfig.SUPABASE_URL,
            supabaseKey = InvestusConfig.SUPABASE_KEY
        ) {
            // Plugins can only be added inside the builder block, so any new client feature must
            // be installed here.
            install(GoTrue)
            install(Functions)
            install(Postgrest)
        }
    }

    // Each repository is created once, so any state it holds is shared by everything that injects
    // it.
    single { AuthRepository(get(), get()) }
    single { UserRepository(get(), get()) }
    single { ConfigRepository(get(), get()) }
    single { PaymentRepository(get(), get()) }
    // Each view model is built fresh on every injection, so screens never share view model state.
    factory { LoginViewModel(get(), get(), get(), get())}
    factory { AccountViewModel(get(), get())}
    factory { ChangePasswordViewModel(get(), get())}
    factory { MembersViewModel(get())}
    factory { ForgotPasswordViewModel(get())}
    factory { DepositViewModel(get(), get())}
    factory { DashboardViewModel(get(), get())}
    factory { TransactionsViewModel(get())}
    factory { MemberDepositsViewModel(get(), get())}
    factory { AddMemberViewModel(get())}
    factory { SplashViewModel(get())}

    // Koin resolves definitions lazily, so declaring this after the view models still works.
    single { SessionManager(get()) }
}

/**
 * This joins the platform module and the shared module into one list to pass to Koin at startup.
 */
fun getCommonModules(): List<Module> = getPlatformModule() + commonModules
