<?xml version="1.0" encoding="UTF-8"?>
<!-- Unidad de persistencia: las entidades anotadas de ${PaqueteAplicacion}.datos, sobre el DataSource de PersistenciaUtil. -->
<persistence xmlns="http://xmlns.jcp.org/xml/ns/persistence" version="2.2">
	<persistence-unit name="${PaqueteAplicacion?keep_after_last(".")}" transaction-type="RESOURCE_LOCAL">
		<provider>org.hibernate.jpa.HibernatePersistenceProvider</provider>
		<properties>
			<property name="hibernate.dialect" value="es.synonia.aries.persistencia.hibernate.DialectoH2Oracle"/>
			<property name="hibernate.hbm2ddl.auto" value="update"/>
		</properties>
	</persistence-unit>
</persistence>
