<?xml version="1.0" encoding="UTF-8"?>
<web-app xmlns="http://xmlns.jcp.org/xml/ns/javaee"
	xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
	xsi:schemaLocation="http://xmlns.jcp.org/xml/ns/javaee http://xmlns.jcp.org/xml/ns/javaee/web-app_3_1.xsd"
	version="3.1">

	<!-- Paquete de la aplicación: la pantalla x.Y es la clase ${PaqueteAplicacion}.pantallas.x.Y -->
	<context-param>
		<param-name>es.synonia.aries.sistema.factoria.FactoriaModulo.PAQUETE</param-name>
		<param-value>${PaqueteAplicacion}</param-value>
	</context-param>

	<!-- Contexto Spring con los beans de la aplicación (contexto-spring.xml) -->
	<listener>
		<listener-class>es.synonia.aries.sistema.EscuchadorWebAries</listener-class>
	</listener>

	<!-- Servlet Echo2 del framework: crea una instancia de la aplicación por sesión -->
	<servlet>
		<servlet-name>aplicacion</servlet-name>
		<servlet-class>es.synonia.aries.sistema.ServletAries</servlet-class>
		<init-param>
			<param-name>aplicacion</param-name>
			<param-value>${PaqueteAplicacion}.init.Aplicacion</param-value>
		</init-param>
	</servlet>
	<servlet-mapping>
		<servlet-name>aplicacion</servlet-name>
		<url-pattern></url-pattern>
	</servlet-mapping>
</web-app>
